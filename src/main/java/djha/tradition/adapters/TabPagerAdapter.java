/*
 * Supplies pageCount pager pages, each a new ReligionListFragment given the same query under the
 * "key" argument; getItem ignores the position, so every page gets identical arguments.
 */
package djha.tradition.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import djha.tradition.Main.ReligionListFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

  int pageCount;
  String query;

  public TabPagerAdapter(FragmentManager fm, int size, String q) {
    super(fm);
    pageCount = size;
    query = q;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment = new ReligionListFragment();
    Bundle bundle = new Bundle();
    bundle.putString("key", query);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public int getCount() {
    return pageCount;
  }
}
