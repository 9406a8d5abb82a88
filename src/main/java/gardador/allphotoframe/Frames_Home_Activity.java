/*
 * Opens one category in a pager with two tabs, still frames first and GIF frames second. The
 * category id, its index and the header title arrive as intent extras from the category grid. Both
 * tabs' fragments receive the same id and index. The back icon runs the inherited back handling.
 */
package gardador.allphotoframe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.Fragments.Frames_Home_Fragment;
import gardador.allphotoframe.Fragments.Frames_Home_GIF_Fragment;
import gardador.allphotoframe.Model.Category_Model;
import gardador.allphotoframe.base.BaseActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Same layout as Frames_Activity, with a "Frames" tab and a "GIF" tab for the category; the
 * category id comes straight from the intent instead of a database lookup by index.
 */
public class Frames_Home_Activity extends BaseActivity {
    Context context;
    ImageView IvBack;
    DbHelper dbHelper;
    List<Category_Model> FramesCategoryList;
    /**
     * Both default to 0 when the activity starts without extras.
     */
    public int SelectedCategoryIndex = 0, FrameCategoryID=0;
    private TabLayout tabs;
    ViewPager pager;
    String NAME;
    TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_home_frames);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            SelectedCategoryIndex = bundle.getInt("INDEX", 0);
            FrameCategoryID = bundle.getInt("FrameCategoryId", 0);
            // If the NAME key is absent, the header title falls back to "Frames".
            NAME = bundle.getString("NAME", "Frames");
        }

        context = this;
        dbHelper = new DbHelper(this);
        List<Category_Model> FramesCategoryList = new ArrayList<>();
        FramesCategoryList = dbHelper.GetFrameCategoryList();
        IvBack = findViewById(R.id.IvBack);
        tvTitle = findViewById(R.id.TvTitle);
        tvTitle.setText(NAME);
        ViewPager pager = findViewById(R.id.pager);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        // The tab strip follows the pager, so its two titles come from getPageTitle.
        tabs.setupWithViewPager(pager);
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The pager starts at the still frames.
        pager.setCurrentItem(0);

        IvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Frames_Home_Activity.super.onBackPressed();
            }
        });
    }

    private int hideSystemBars() {
        // Same immersive full-screen flag set as in Frames_Activity: the bars are hidden and the
        // layout is drawn behind them and kept stable.
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list = new ArrayList<>();
        List<String> TitleList = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Adds a fragment and its title at matching positions in the two parallel lists.
         */
        public void AddFragment(Fragment fragment, String title) {
            list.add(fragment);
            TitleList.add(title);
        }

        @Override
        public Fragment getItem(int i) {
            // Position 1 is the GIF tab. Any other position, which with a count of 2 can only be
            // 0, gets the still frames.
            if (i == 1) {
                Frames_Home_GIF_Fragment gif_fragment = new Frames_Home_GIF_Fragment();
                gif_fragment.setCategory_id(FrameCategoryID);
                gif_fragment.setCategory_index(SelectedCategoryIndex);
                return gif_fragment;
            }
            Frames_Home_Fragment frames_fragment = new Frames_Home_Fragment();
            frames_fragment.setCategory_id(FrameCategoryID);
            frames_fragment.setCategory_index(SelectedCategoryIndex);
            return frames_fragment;
        }

        @Override
        public int getCount() {
            // The still frames, then the GIF frames.
            return 2;
        }

        public CharSequence getPageTitle(int position) {
            // Titles follow the same split as getItem: 0 gives Frames, anything else gives GIF.
            return position == 0 ? "Frames" : "GIF";
        }
    }
}
