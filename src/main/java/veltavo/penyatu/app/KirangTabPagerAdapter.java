package veltavo.penyatu.app;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class KirangTabPagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * This must equal the length of tabtitles and the number of cases in getItem.
     */
    final int PAGE_COUNT = 2;
    private final String [] tabtitles = new String []{ "KIRIMAN TERDAFTAR", "RIWAYAT KIRIMAN"};

// Constructor to the class

    public KirangTabPagerAdapter(FragmentManager fm)
    {
        super(fm);

    }

    // Returns total number of pages
    @Override
    public int getCount()
    {
        return PAGE_COUNT;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position)
    {
        switch (position) {
            case 0:

                return new KirangTerdaftarFragment();
            case 1:

                return new KirangTerkirimFragment();
        }
        // Reached only for a position of 2 or more, which the pager never asks for while
        // PAGE_COUNT is 2.
        return null;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position)
    {
        // A position outside 0..1 throws ArrayIndexOutOfBoundsException.
        return tabtitles[position];
    }
}
