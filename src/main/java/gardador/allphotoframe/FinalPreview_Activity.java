/*
 * Shows the exported image whose path and Type arrive as intent extras, and offers ways to share
 * it. Init finds the views and then calls showEditedImage, which sets file and Type. The listeners
 * from ClickListeners read both fields later. Each share button turns file into a content Uri
 * through the app's FileProvider and sends it with ACTION_SEND; three of these buttons are limited
 * to one app package. IvBack always returns to FramesCategory_Activity, and the system back does
 * the same only for Type 2.
 */
package gardador.allphotoframe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class FinalPreview_Activity extends BaseActivity {
    Context context;
    ImageView IvImage, IvShare, IvWhatsapp, IvInstagram, IvFacebook,IvBack;
    /**
     * Set only when the intent has extras. The share listeners pass it to
     * FileProvider.getUriForFile.
     */
    File file;
    DbHelper dbHelper;
    /**
     * Stays 0 when there are no extras, since it is then never assigned; with extras and no Type
     * key, it is 1.
     */
    int Type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        makeFullScreen();
        setContentView(R.layout.activity_final_preview);
        Init();
        ClickListeners();
    }


    private void Init() {
        context = this;
        dbHelper = new DbHelper(this);
        IvImage =  findViewById(R.id.IvImage);
        IvFacebook =  findViewById(R.id.ivFacebook);
        IvInstagram =  findViewById(R.id.ivInstagram);
        IvWhatsapp =  findViewById(R.id.ivWhatsapp);
        IvShare = findViewById(R.id.ivShare);
        IvBack=findViewById(R.id.IvBack);

        // Runs before ClickListeners in onCreate, so file and Type are set before any tap reads
        // them.
        showEditedImage();
    }


    /**
     * Takes a View so it can be bound from a layout's onClick attribute. It only shows a message,
     * because the image was written before this screen opened.
     */
    public void save_click(View view)
    {
        Toast.makeText(this, getString(R.string.msg_image_saved), Toast.LENGTH_LONG).show();
    }

    public void home(View view)

    {
        // finish removes this screen, so pressing back in the history screen does not return here.
        startActivity(new Intent(this, History_Activity.class));
        finish();
    }


    private void showEditedImage() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            file = new File(extras.getString("PATH", ""));
            Type = extras.getInt("Type", 1);
            // Type 1 is decoded as a still bitmap. For any other value Glide decodes the file as
            // what it is: Filters_Activity exports a PNG for a gif too.
            if (Type == 1) {

                //Set Image
                Glide.with(this)
                        .asBitmap()
                        .load(file)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(IvImage);
            } else {

                //Set Image
                Glide.with(this)
                        .load(file)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(IvImage);
            }
        }

    }

    private void ClickListeners() {
        // This catch only covers exceptions thrown while the listeners are being registered.
        // Exceptions thrown inside onClick happen later and are not caught here.
        try {
            IvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    IvShare.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up));

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // The authority is the package name plus .fileprovider, and it must match the
                    // FileProvider declared for the app, or getUriForFile throws.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, " Created with" + " : \n https://play.google.com/store/apps/details?id=com.example.photoframes");
                    startActivity(Intent.createChooser(shareIntent, "Share Image Using"));

                }
            });
            IvWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IvWhatsapp.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up));

                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("image/*");

                    // The content Uri is shared, not the file path. This call throws if the file is
                    // outside the paths configured for the provider, which stops the click.
                    Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);

                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, " Created with" + " : \n https://play.google.com/store/apps/details?id=com.example.photoframes");
                    // setPackage limits the intent to one app package. If startActivity throws
                    // ActivityNotFoundException, the catch below logs it and the click ends there.
                    whatsappIntent.setPackage("com.whatsapp");

                    try {
                        startActivity(Intent.createChooser(whatsappIntent, getResources().getString(R.string.app_name)));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Log.e("", "onClick: ", ex);
                    }
                }
            });
            IvInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IvInstagram.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up));

                    Intent instaIntent = new Intent(Intent.ACTION_SEND);
                    instaIntent.setType("image/*");
                    Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);

                    instaIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The same pattern as the share above, limited to another single package.
                    instaIntent.setPackage("com.instagram.android");
                    instaIntent.putExtra(Intent.EXTRA_TEXT, " Created with" + " : \n https://play.google.com/store/apps/details?id=com.example.photoframes");

                    try {
                        startActivity(Intent.createChooser(instaIntent, getResources().getString(R.string.app_name)));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Log.e("", "onClick: ", ex);
                    }
                }
            });
            IvFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IvFacebook.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up));

                    Intent fbIntent = new Intent(Intent.ACTION_SEND);
                    fbIntent.setType("image/*");
                    Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                    fbIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Again a single-package share, with the same catch below.
                    fbIntent.setPackage("com.facebook.katana");
                    fbIntent.putExtra(Intent.EXTRA_TEXT, " Created with" + " : \n https://play.google.com/store/apps/details?id=com.example.photoframes");
                    try {
                        startActivity(Intent.createChooser(fbIntent, getResources().getString(R.string.app_name)));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Log.e("", "onClick: ", ex);
                    }
                }
            });

            IvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IvBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up));
                    // CLEAR_TOP removes any activities above an existing FramesCategory_Activity
                    // instance, and finish also closes this screen.
                    Intent i = new Intent(context, FramesCategory_Activity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            });
        } catch (Exception e) {
            Log.d("TAG", "ClickListeners Exp:\n" + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Type 2 goes back to the categories; any other Type goes back as usual.
        if (Type == 2)
        {
            // IvBack was set in Init, so it exists here. It plays the same animation as the
            // on-screen back button before this screen leaves.
            IvBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up));
            Intent i = new Intent(context, FramesCategory_Activity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
