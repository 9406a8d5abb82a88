/*
 * Binds the same three parallel lists into list_appstore rows: each position shows its dName entry
 * as text and its dIcon entry through Glide, and the count follows dLink. The nested ViewHolder
 * caches row views and is also used by the splash adapter.
 */
package gardador.allphotoframe.server_data;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import gardador.allphotoframe.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Applist_Adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    ArrayList<String> dLink = new ArrayList<>();
    ArrayList<String> dName = new ArrayList<>();
    ArrayList<String> dIcon = new ArrayList<>();
    SparseBooleanArray mSparseBooleanArray;
    int width;


    /**
     * Keeps references to the caller's lists, not copies, so later changes to them show after
     * notifyDataSetChanged.
     */
    public Applist_Adapter(Activity a, ArrayList<String> dLink, ArrayList<String> dIcon, ArrayList<String> dName) {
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

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View vi, ViewGroup vg) {

        ViewHolder holder;


        // A null view means no row to recycle, so one is inflated against the parent without
        // attaching it. Otherwise the cached holder is read back from the tag.
        if (vi == null) {
            vi = LayoutInflater.from(activity).inflate(R.layout.list_appstore,
                    vg, false);
            holder = new ViewHolder();
            holder.imgIcon = vi.findViewById(R.id.imglogo);
            holder.txtname = vi.findViewById(R.id.txtname);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.txtname.setText(dName.get(position));
        holder.txtname.setSelected(true);


        // Glide ties the load to the activity lifecycle and replaces any earlier load on the same
        // recycled ImageView.
        Glide.with(activity)
                .load(dIcon.get(position))
                .into(holder.imgIcon);

        System.gc();
        return vi;
    }

    static class ViewHolder {
        TextView txtname;
        CardView card_1;
        ImageView imgIcon;

    }


}
