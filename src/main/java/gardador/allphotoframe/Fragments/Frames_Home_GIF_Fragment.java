/*
 * Shows the animated frames of one category in a two-column grid and opens EditImageActivity for
 * the one tapped. The category must be set through setCategory_id before the view is created,
 * because Init fetches the GIF list from DbHelper once using that id. Init also fixes a square
 * cell size of half the screen width. FrameAdapter loads each entry as a GIF with Glide into that
 * cell, and a tap sends the type, category and position to the editor. loadBitmapFromView renders
 * a view to a full-screen bitmap.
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
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Frames_Home_GIF_Fragment extends Fragment implements Frame_Interface {
    RecyclerView RvItems;
    /**
     * Set from getActivity() in Init, so it is null before onViewCreated.
     */
    public Activity context;
    /**
     * Defaults to 0 and is read in Init and on each tap, so setting it after the view exists does
     * not reload the grid.
     */
    public int category_id = 0;
    public int category_index = 0;
    private DbHelper dbHelper;
    private File file;
    Frame_Interface frame_interface;
    /**
     * Null until Init assigns the DbHelper result; getItemCount reports 0 while it is null.
     */
    public List<Frame_Model> list;
    /**
     * Cell side in pixels, half the display width, for example 540 on a 1080-pixel-wide screen.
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
        defaultDisplay.getSize(point);
        // each cell takes half the screen width (two columns)
        this.width = point.x / 2;
        // Overwritten at once by GetGIFModelList, so a null result from it leaves the grid empty.
        this.list = new ArrayList();
        this.list = this.dbHelper.GetGIFModelList(this.category_id);
        FrameAdapter frameAdapter = new FrameAdapter();
        this.frame_interface = this;
        // The adapter reads list and width from this fragment, so both must already be set when it
        // is attached here.
        this.RvItems.setAdapter(frameAdapter);
    }

    public void onFrameSelected() {
    }

    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView IvStickerImage;
            ProgressBar progressBar;

            ViewHolder(View view) {
                super(view);
                this.IvStickerImage = view.findViewById(R.id.IvStickerImage);
                this.progressBar = view.findViewById(R.id.progress);
                view.setOnClickListener(new View.OnClickListener() {
                    // Unlike a drawable check, nothing here waits for the GIF to finish loading,
                    // so a tap opens the editor even if the cell is still blank or failed.
                    public void onClick(View view) {
                        Intent intent = new Intent(Frames_Home_GIF_Fragment.this.context, EditImageActivity.class);
                        // Type 2 marks an animated frame, while the still-frame grid sends 1.
                        intent.putExtra("Type", 2);
                        intent.putExtra("FrameCategoryId", Frames_Home_GIF_Fragment.this.category_id);
                        intent.putExtra("SelectedCategoryIndex", Frames_Home_GIF_Fragment.this.category_index);
                        // Indexes the list from GetGIFModelList for this category_id;
                        // getAdapterPosition is -1 if the holder has no current position.
                        intent.putExtra("SelectedFrameIndex", ViewHolder.this.getAdapterPosition());
                        Frames_Home_GIF_Fragment.this.startActivity(intent);
                    }
                });
            }
        }

        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_row_item, viewGroup, false));
        }

        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            try {
                // Square cell; the cast target is RelativeLayout.LayoutParams, so the image's
                // parent in sticker_row_item is expected to be a RelativeLayout.
                viewHolder.IvStickerImage.setLayoutParams(new RelativeLayout.LayoutParams(Frames_Home_GIF_Fragment.this.width, Frames_Home_GIF_Fragment.this.width));
                // asGif decodes the source as an animated GifDrawable, which Glide both sets and
                // starts in the view because the listener returns false.
                Glide.with(Frames_Home_GIF_Fragment.this.context).asGif().load(Frames_Home_GIF_Fragment.this.list.get(position).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<GifDrawable>() {
                    public boolean onLoadFailed(GlideException glideException, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // A failed load keeps the spinner visible, because no later step hides it.
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        return false;
                    }

                    public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Hides the spinner once the first GIF frame is ready.
                        viewHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(viewHolder.IvStickerImage);
            } catch (Exception e) {
                // Exceptions thrown while building the request, such as a position outside the
                // list, are logged and the cell is left unchanged.
                Log.d("TAG", "onBindViewHolder Exp:\n" + e.getMessage());
            }
        }

        public int getItemCount() {
            // A null list counts as empty.
            if (Frames_Home_GIF_Fragment.this.list == null) {
                return 0;
            }
            return Frames_Home_GIF_Fragment.this.list.size();
        }
    }

    /**
     * Measures the view at exactly the screen width and height, lays it out from the origin and
     * draws it into a new ARGB_8888 bitmap of that size, 4 bytes per pixel.
     */
    public Bitmap loadBitmapFromView(Context context, View view) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // measure exactly at screen size
        view.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.EXACTLY));
        // Without this layout call, draw would use the view's old bounds.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
