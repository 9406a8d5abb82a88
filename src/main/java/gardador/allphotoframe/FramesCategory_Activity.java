/*
 * Shows frame categories from the local database as a two-column grid of square thumbnails, with a
 * search bar that narrows the grid by name. Two lists are kept: tempList holds every category as
 * loaded, while list is what the adapter shows and is replaced on each filter pass. Typing
 * re-filters from tempList, so deleting letters brings entries back. Tapping a tile opens
 * Frames_Home_Activity with the category's id, its name and its position in the full list. When
 * the database returns no list, DownloadData_Service is started and the grid stays empty.
 */
package gardador.allphotoframe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.Model.Category_Model;
import gardador.allphotoframe.base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mancj.materialsearchbar.MaterialSearchBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FramesCategory_Activity extends BaseActivity implements MaterialSearchBar.OnSearchActionListener {

    /**
     * The list currently displayed. filter swaps it for a new ArrayList, and the adapter and click
     * handler read it each time they run.
     */
    List<Category_Model> list = null;
    /**
     * The full, unfiltered category list. It starts as the same object as list and keeps every
     * entry after filtering replaces list.
     */
    List<Category_Model> tempList = null;
    RecyclerView RvFramesCategory;
    Adapter adapter;
    Context context;
    DbHelper dbHelper;
    MaterialSearchBar searchBar;
    TextView TvTitle;
    /**
     * Side length in pixels of each thumbnail: half the screen width, so two tiles fill one row.
     */
    public int width = 0;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_frames_category);
        Init();
        RequestPermissions();
    }

    private void Init() {
        try {
            context = this;
            dbHelper = new DbHelper(this);
            TvTitle = findViewById(R.id.TvTitle);
            RvFramesCategory = findViewById(R.id.RvFramesCategory);
            // Two columns, to match the half-width tiles sized in onBindViewHolder.
            RvFramesCategory.setLayoutManager(new GridLayoutManager(context, 2));

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            // Example: a display 1080 px wide gives square tiles of 540 px.
            width = width / 2;

            list = dbHelper.GetFrameCategoryList();
            // A null result makes getItemCount return 0, and DownloadData_Service is started.
            if (list == null) {
                Intent intent = new Intent(context, DownloadData_Service.class);
                startService(intent);
            }
            tempList = list;
            adapter = new Adapter();
            RvFramesCategory.setAdapter(adapter);
        } catch (Exception e) {
            Log.d("TAG", "Init Exp:\n" + e.getMessage());
        }

        searchBar = findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(this);
        searchBar.setCardViewElevation(10);
        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change filters the full list, not the previous result. It reads the
                // bar's current text rather than the callback's CharSequence.
                adapter.filter(tempList, searchBar.getText());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Nothing to do
            }

            @Override
            public void afterTextChanged(Editable s) {
                //Nothing to do
            }
        });
    }

    @Override public void onButtonClicked(int buttonCode) {
        //Nothing to do
    }

    @Override public void onSearchStateChanged(boolean enabled) {
        //Nothing to do
    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
        //Nothing to do
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.frame_category_row_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // Forces every thumbnail to a width by width square, whatever the row layout sets.
                // Glide then loads the image as a bitmap and shows the placeholder until it
                // arrives.
                holder.IvThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
                Glide.with(context)
                        .asBitmap()
                        .load(list.get(position).getImage())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.gif)
                        .into(holder.IvThumbnail);
            } catch (Exception e) {
                Log.d("TAG", "onBindViewHolder Exp:\n" + e.getMessage());
            }
        }

        /**
         * Builds a fresh result from the given list. An empty query keeps every entry; otherwise
         * it keeps the entries whose lowercased name contains the lowercased query. Example: "Lo"
         * becomes "lo", which keeps "Love" and "Floral" and drops "Birthday". The result replaces
         * the activity's list, and the whole grid is redrawn.
         */
        public void filter(List<Category_Model> list, String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            ArrayList<Category_Model> filterdNames = new ArrayList<>();
            filterdNames.clear();
            if (charText.length() == 0) {
                filterdNames.addAll(list);
            } else {
                for (Category_Model wp : list) {
                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        filterdNames.add(wp);
                    }
                }
            }
            FramesCategory_Activity.this.list = filterdNames;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView IvThumbnail;

            public ViewHolder(View itemView) {
                super(itemView);
                IvThumbnail = itemView.findViewById(R.id.IvThumbnail);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Frames_Home_Activity.class);
                        // Id and name are taken from the currently shown list, so they match the
                        // tapped tile under any query. INDEX is its position in the full list,
                        // which Frames_Activity reads it against.
                        intent.putExtra("FrameCategoryId", list.get(getAdapterPosition()).getId());
                        // The filtered list holds the same objects as tempList, so indexOf finds
                        // the tapped category. With an empty query both positions are equal.
                        intent.putExtra("INDEX", tempList.indexOf(list.get(getAdapterPosition())));
                        intent.putExtra("NAME", list.get(getAdapterPosition()).getName());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Back always starts a new MainActivity and finishes this one, rather than returning to
     * whatever opened it.
     */
    @Override public void onBackPressed() {
        Intent intent = new Intent(FramesCategory_Activity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
