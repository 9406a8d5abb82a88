/*
 * Part of the photofilters stand-in (see stubs/photofilters/java): Filters_Activity loads this
 * library by name before it builds any filter. The stand-in's filters change the pixels in Java,
 * so this library holds nothing that the app calls.
 */
