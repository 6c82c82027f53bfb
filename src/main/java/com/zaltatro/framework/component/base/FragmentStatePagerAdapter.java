package com.zaltatro.framework.component.base;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;

/**
 * ViewPager使用的Fragment适配器。已添加过的Fragment按tag查找并复用，不保存状态。
 * <p/>
 * 当你实现此类时，你必须实现 {@link #getItem} 方法给指定的位置创建Fragment。同时你也应该实现 {@link #getItemId} ，
 * 如果你的数据集改变的话
 * <p/>
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;

    /**
     * 构造方法
     */
    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * 返回给指定位置的Fragment，Adapter使用此方法在使用ViewPager的时候创建Fragment实例
     *
     * @param position
     * @return Fragment 位置
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(android.view.ViewGroup container) {
    }

    /**
     * 实例化设给定位置的view，使用此方法在使用ViewPager的时候创建view的实例
     *
     * @param container 这个容器应该view显示，
     * @param position  要绑定的数据在数据集中的位置
     * @return 表示指定id在位置的Fragment
     */
    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position) {
        // getItem is called even when an existing fragment is reused, only to get its class name
        // for the tag.
        String fClass = getItem(position).getClass().getName();
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // Do we already have this fragment?
        long itemId = getItemId(position);
        // Tag example: container id 7, item id 2, class com.x.F gives
        // "android:switcher:7:2:com.x.F".
        String tag = makeFragmentName(container.getId(), itemId, fClass);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);// 找不到tag时为null
        if (fragment != null) {
            currentTransaction.attach(fragment);
            currentTransaction.show(fragment);

        } else {
            fragment = getItem(position);
            // 创建一个Fragment，并且有一个特殊的tag创建
            currentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId, fClass));
        }
        // A fragment that is not the current primary item gets false for both flags; setPrimaryItem(container,
        // position, object) later sets them to true on the primary.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                // Index 3 of the ":"-split is the id field of the makeFragmentName format;
                // parseInt throws if it is not an int, e.g. an id above Integer.MAX_VALUE.
                String cItemId = currentPrimaryItem.getTag().split(":")[3];
                boolean isNeedHide = Integer.parseInt(cItemId) == position;
                if (isNeedHide) {
                    currentTransaction.hide(currentPrimaryItem);
                }
            }

            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(android.view.ViewGroup container, int position, Object object) {
        // The transaction is created lazily, so items added in one pass share it.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(android.view.ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(android.view.ViewGroup container) {
        // Nulling the transaction makes the next pass begin a fresh one; with no pending
        // transaction this does nothing.
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * 返回和特定视图有关的对象。在大多数情况，只是简单的在对象中检查是否和特定key使用相同的view即可，但当然也允许任何设计你的实现
     *
     * @param view   你想检查的Page
     * @param object 先提供instantiateItem()方法使用－已经添加到容器且与view有关的object
     * @return 如果view和obj代表的相同，则返回true
     */
    @Override
    public boolean isViewFromObject(android.view.View view, Object object) {
        // object must be a Fragment returned by instantiateItem(container, position), or the cast fails.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState(state, loader) ignores it, as the class description says.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * 返回给指定位置的Fragment的ID，如果你改变了Adapter的数据的话，你需要重写此方法来确保他更新正确。默认的返回他的位置作为ID，
     *
     * @param position  在数据集中Item的位置
     * @return 在指定位置分配的ID
     */
    public long getItemId(int position) {
        // With the position used as id, tags for the same container and class repeat after the
        // data set changes.
        return position;
    }

    private static String makeFragmentName(int viewId, long id, String fClass) {
        return "android:switcher:" + viewId + ":" + id + ":" + fClass;
    }

}
