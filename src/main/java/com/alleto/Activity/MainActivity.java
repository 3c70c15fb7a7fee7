/*
 * Builds the main screen as one swipeable ViewPager page per catalogue section, each backed by a
 * fragment. Each fragment gets, as its "data" argument, the Intent extra named by the matching
 * SECTIONS entry. Page titles come from the sections string array, which the adapter reads by page
 * position. SECTIONS, the fragments array and that resource are matched only by index, so all
 * three must keep the same order.
 */
package com.alleto.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.alleto.Fragment.MusicWallsFragment;
import com.alleto.Fragment.PhotoWallsFragment;
import com.alleto.Fragment.VideoWallsFragment;
import com.alleto.R;

public class MainActivity extends AppCompatActivity {

    // the catalogue's sections, in the order of the pages
    static final String[] SECTIONS = {"photo_walls", "video_walls", "music_walls"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Fragment[] fragments = {new PhotoWallsFragment(), new VideoWallsFragment(), new MusicWallsFragment()};
        // getPageTitle reads this array by position, so if it has fewer entries than there are
        // fragments, titling a later page throws ArrayIndexOutOfBoundsException.
        final String[] titles = getResources().getStringArray(R.array.sections);
        for (int i = 0; i < fragments.length; i++) {
            Bundle args = new Bundle();
            // When the Intent lacks this extra, getSerializableExtra returns null and the fragment
            // receives null as its data.
            args.putSerializable("data", getIntent().getSerializableExtra(SECTIONS[i]));
            fragments[i].setArguments(args);
        }

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}
