/*
 * Shows the still frames of one category in a two-column grid and opens EditImageActivity for the
 * frame that is tapped. setCategory_id and setCategory_index must be called before the view is
 * created, because Init reads category_id once, when it loads the list from DbHelper. Init also
 * works out a square cell size of half the screen width, and FrameAdapter applies it to each image
 * before Glide loads the picture. A tap sends the frame's type, category and position to the
 * editor. loadBitmapFromView renders any view to a bitmap at full screen size.
 */
package gardador.allphotoframe.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.EditImageActivity;
import gardador.allphotoframe.Interfaces.Frame_Interface;
import gardador.allphotoframe.Model.Frame_Model;
import gardador.allphotoframe.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Frames_Home_Fragment extends Fragment implements Frame_Interface {
    RecyclerView RvItems;
    /**
     * Set from getActivity() in Init, so it is null until onViewCreated has run.
     */
    public Activity context;
    /**
     * Defaults to 0 and is read only in Init and on a tap, so a change made after the view exists
     * does not reload the grid.
     */
    public int category_id = 0;
    /**
     * Passed to the editor as SelectedCategoryIndex on a tap.
     */
    public int category_index = 0;
    private DbHelper dbHelper;
    private File file;
    Frame_Interface frame_interface;
    /**
     * Null until Init runs; getItemCount treats null as an empty grid.
     */
    public List<Frame_Model> list;
    /**
     * Cell side in pixels, half the display width, used for both width and height of every image.
     */
    public int width;

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setCategory_index(int category_index) {
        this.category_index = category_index;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_frames, viewGroup, false);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Init(view);
    }

    private void Init(View view) {
        this.context = getActivity();
        this.dbHelper = new DbHelper(this.context);
        this.RvItems = view.findViewById(R.id.RvItems);
        this.RvItems.setLayoutManager(new GridLayoutManager(this.context, 2));
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // Integer division drops a remainder, for example 1080 gives 540 and 1081 also gives 540.
        defaultDisplay.getSize(point);
        // each cell takes half the screen width (two columns)
        this.width = point.x / 2;
        // The empty list is replaced on the next line; if GetFrameModelList returns null, the
        // adapter shows no items.
        this.list = new ArrayList();
        // The query runs once per view creation, using whatever category_id holds at this moment.
        this.list = this.dbHelper.GetFrameModelList(this.category_id);
        FrameAdapter frameAdapter = new FrameAdapter();
        this.frame_interface = this;
        this.RvItems.setAdapter(frameAdapter);
    }

    public void onFrameSelected() {
    }

    /**
     * Reads the outer list and width directly, so replacing list needs notifyDataSetChanged to
     * take effect.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView IvStickerImage;
            ProgressBar progressBar;

            ViewHolder(View view) {
                super(view);
                this.IvStickerImage = view.findViewById(R.id.IvStickerImage);
                this.progressBar = view.findViewById(R.id.progress);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // A tap does nothing while the image view has no drawable, for example
                        // before Glide has delivered the bitmap.
                        if (ViewHolder.this.IvStickerImage.getDrawable() != null) {
                            Intent intent = new Intent(Frames_Home_Fragment.this.context, EditImageActivity.class);
                            // Type 1 marks a still frame, while the GIF grid sends 2.
                            intent.putExtra("Type", 1);
                            intent.putExtra("FrameCategoryId", Frames_Home_Fragment.this.category_id);
                            intent.putExtra("SelectedCategoryIndex", Frames_Home_Fragment.this.category_index);
                            // The position indexes the list loaded for this category_id;
                            // getAdapterPosition can be -1 while the holder is being rebound or
                            // removed.
                            intent.putExtra("SelectedFrameIndex", ViewHolder.this.getAdapterPosition());
                            Frames_Home_Fragment.this.startActivity(intent);
                        }
                    }
                });
            }
        }

        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_row_item, viewGroup, false));
        }

        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            try {
                // Sets a square size; the LayoutParams type assumes the image's parent in
                // sticker_row_item is a RelativeLayout.
                viewHolder.IvStickerImage.setLayoutParams(new RelativeLayout.LayoutParams(Frames_Home_Fragment.this.width, Frames_Home_Fragment.this.width));
                // Loads asynchronously, caching both the source and the resized result on disk,
                // and reports back on the main thread through the listener.
                Glide.with(Frames_Home_Fragment.this.context).asBitmap().load(Frames_Home_Fragment.this.list.get(position).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Bitmap>() {
                    public boolean onLoadFailed(GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // On failure the spinner is made visible and stays that way, because
                        // nothing hides it later.
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        return false;
                    }

                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the bitmap on the ImageView itself.
                        viewHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(viewHolder.IvStickerImage);
            } catch (Exception e) {
                // Any exception while binding, such as an index beyond the list, is logged, and
                // the cell keeps whatever it showed before.
                Log.d("TAG", "onBindViewHolder Exp:\n" + e.getMessage());
            }
        }

        public int getItemCount() {
            if (Frames_Home_Fragment.this.list == null) {
                return 0;
            }
            return Frames_Home_Fragment.this.list.size();
        }
    }

    /**
     * Forces a measure and layout at the exact screen size, overriding any earlier layout of the
     * view, then draws it into a new ARGB_8888 bitmap. For a 1080 by 1920 screen this gives 1080 ×
     * 1920 × 4 = 8,294,400 bytes.
     */
    public Bitmap loadBitmapFromView(Context context, View view) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // measure exactly at screen size
        view.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.EXACTLY));
        // Layout is required before drawing, because draw uses the bounds set here.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
