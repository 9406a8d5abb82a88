/*
 * Supplies a list widget with rows made from three parallel lists, setting the name text and
 * loading the icon through Glide into list_appstore_splash rows. The row count comes from dLink,
 * so dName and dIcon must hold at least that many entries. It reuses the ViewHolder declared in
 * Applist_Adapter.
 */
package gardador.allphotoframe.server_data;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import gardador.allphotoframe.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppList_Adapter_splash1 extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    ArrayList<String> dLink = new ArrayList<>();
    ArrayList<String> dName = new ArrayList<>();
    ArrayList<String> dIcon = new ArrayList<>();
    SparseBooleanArray mSparseBooleanArray;
    int width;


    public AppList_Adapter_splash1(Activity a, ArrayList<String> dLink, ArrayList<String> dIcon, ArrayList<String> dName) {
        activity = a;
        this.dLink = dLink;
        this.dName = dName;
        this.dIcon = dIcon;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSparseBooleanArray = new SparseBooleanArray(this.dLink.size());
    }

    public int getCount() {
        return dLink.size();
    }

    /**
     * Returns the position itself rather than a list entry, so callers must index the lists
     * themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View vi, ViewGroup vg) {

        Applist_Adapter.ViewHolder holder;


        // Only new rows are inflated and given a holder. Recycled rows read their holder back from
        // the tag, which keeps findViewById out of scrolling.
        if (vi == null ) {
            vi = LayoutInflater.from(activity).inflate(R.layout.list_appstore_splash,
                    vg, false);
            holder = new Applist_Adapter.ViewHolder();
            holder.imgIcon = vi.findViewById(R.id.imglogo);
            holder.txtname = vi.findViewById(R.id.txtname);
            vi.setTag(holder);
        } else {
            holder = (Applist_Adapter.ViewHolder) vi.getTag();
        }

        holder.txtname.setText(dName.get(position));
        // Selecting the name lets a TextView scroll it as a marquee when its layout sets that
        // ellipsize mode.
        holder.txtname.setSelected(true);


        Glide.with(activity)
                .load(dIcon.get(position))
                .into(holder.imgIcon);

        System.gc();
        return vi;
    }


}
