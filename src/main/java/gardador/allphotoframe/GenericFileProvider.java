/*
 * Empty subclass of AndroidX FileProvider that inherits all its behaviour unchanged.
 */
package gardador.allphotoframe;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
