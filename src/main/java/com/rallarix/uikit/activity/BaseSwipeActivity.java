/*
 * Shows a stack of fragment pages as cards in a ViewPager: pushCard adds a page and scrolls to it,
 * and popCard scrolls one page back and then drops the top page. fragmentStack lists the pager's
 * pages in order, and cardStackHistory holds groups of SwapCard objects whose hide and show calls
 * follow the same unwinding. A swipe back, the back key and goBack all end in popCard, and popping
 * with only the root page left finishes the activity unless backPopsCards is set.
 */
package com.rallarix.uikit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.AppLifecycleUtils;
import com.rallarix.uikit.ResourceIds;
import com.rallarix.uikit.fragment.BaseFragment;
import com.rallarix.uikit.widget.viewpage.HeightWrappingViewPager;
import com.rallarix.uikit.widget.viewpage.transforms.ConvertStackTransformer;

import java.util.List;
import java.util.Stack;

/**
 * 卡片式Activity
 */
public abstract class BaseSwipeActivity extends BaseFragmentActivity {
	
	/**
	 * Fragment界面栈
	 */
	private Stack<Fragment> fragmentStack = new Stack<>();
	/**
	 * 卡片历史栈
	 */
	private Stack<Stack<SwapCard>> cardStackHistory = new Stack<Stack<SwapCard>>();
	/**
	 * 当前卡片栈
	 */
    private Stack<SwapCard> cardStack;
    /**
     * 当前界面
     */
    private BaseFragment currentFragment;
    private Bundle extras;
    private ViewPager viewPager;
    private CardPagerAdapter pagerAdapter;
    /**
     * 是否按后退键返回上一个card，还是上一个界面
     */
    private boolean backPopsCards;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// prepareContent runs before the layout is set and before extras are read, so subclasses
    	// cannot rely on either there.
    	prepareContent();
    	setContentView(ResourceIds.layout.activity_base_swipe);
    	Intent intent = getIntent();
    	if (intent != null) {
    		extras = intent.getExtras();
		}
        viewPager = findViewById(ResourceIds.id.swipe_view_pager);
        setupViewPager();
        
        // 打开一个首卡片
        pushCard(null, createFragment(extras));
    }
    
    /**
     * 传递内容
     */
    protected void prepareContent(){}
    
    /**
     * 设置ViewPager
     */
    private void setupViewPager(){
        pagerAdapter = new CardPagerAdapter(getSupportFragmentManager());
        viewPager.setPageTransformer(true, new ConvertStackTransformer());
        viewPager.setAdapter(pagerAdapter);
        // Pages backed by fragmentStack are returned, the root card at position 0 among them; any
        // out-of-range position gets a new fragment from createFragment(extras).
        viewPager.setOffscreenPageLimit(20);
        // The pager in the layout must be a HeightWrappingViewPager, because each page selection
        // casts to it; selecting a page during a backward scroll pops the top card, keeping
        // fragmentStack in step with a swipe back.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (((HeightWrappingViewPager) viewPager).isScrollingBack()) {
                    popCard();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    
    /**
     * Pages are read from fragmentStack on each query, so pushCard and popCard call
     * notifyDataSetChanged after changing it.
     */
    class CardPagerAdapter extends FragmentStatePagerAdapter {
        public CardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	// Pages backed by fragmentStack are returned, the root card at position 0 among them;
        	// any out-of-range position gets a new fragment from createFragment(extras).
        	if (position >= 0 && position < fragmentStack.size()) {
        		return fragmentStack.get(position);
        	} else {
        		return createFragment(extras);
        	}
        }

		@Override
		public int getCount() {
			return fragmentStack.size();
		}

        @Override
        public int getItemPosition(Object obj) {
            // During a pop, currentFragment holds the page being removed, and any page of the same
            // class (names compared ignoring case) is reported as POSITION_NONE so the adapter
            // drops it; outside a pop it is null and no page moves.
            return currentFragment != null && currentFragment.getClass().getName().equalsIgnoreCase(obj.getClass().getName()) ? POSITION_NONE : POSITION_UNCHANGED;
        }
    }
    
    protected abstract BaseFragment createFragment(Bundle data);
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Each page in fragmentStack gets the result, then only those of its child fragments that
    	// are visible.
    	List<Fragment> subFragmentList = null;
        for (Fragment fragment : fragmentStack) {
            subFragmentList = fragment.getChildFragmentManager().getFragments();
            fragment.onActivityResult(requestCode, resultCode, data);
            if (subFragmentList != null) {
	            for (Fragment subFragment : subFragmentList) {
					if (subFragment != null && subFragment.isVisible()) {
						subFragment.onActivityResult(requestCode, resultCode, data);
					}
				}
            }
        }
    }
    
    /**
     * 打开新卡片
     */
    public void pushCard(SwapCard fromCard, SwapCard toCard){
        if (toCard != null) {
            if (fromCard != null) {
                fromCard.onHide();
            }
            
            if (cardStack == null) {
                cardStack = new Stack<SwapCard>();
                cardStackHistory.push(cardStack);
            }

            // If fromCard is not on top of the current group, a new group starts with fromCard
            // under toCard and goes onto the history. A later pop then unwinds back to fromCard.
            if (!cardStack.isEmpty() && cardStack.peek() != fromCard) {
                // Example: push(null, A) makes group [A]; push(A, B) gives [A, B]; push(A, C)
                // finds B on top, so a new group [A, C] goes onto the history.
                cardStack = new Stack<SwapCard>();
                cardStack.push(fromCard);
                cardStackHistory.push(cardStack);
            }
            cardStack.push(toCard);

            // A card without a fragment is kept in the card stack but adds no page, so the two
            // stacks can differ in size.
            Fragment toFragment = toCard.getFragment();
            if (toFragment != null){
                fragmentStack.push(toFragment);
                if (viewPager != null && viewPager.getAdapter() != null){
                    viewPager.getAdapter().notifyDataSetChanged();
                    viewPager.setCurrentItem(fragmentStack.size() - 1);
                    toCard.onShow();
                }
            }
        }
    }

    public boolean popCard() {
        // A pop needs at least two pages, because the root page at position 0 is never removed
        // here.
        if (fragmentStack.size() > 1) {
            // 关闭当前卡片
            if (cardStackHistory.size() > 0 && !cardStack.isEmpty()) {
                SwapCard card = cardStack.pop();
                card.onHide();
                // When a group empties, it is discarded and the previous group becomes current,
                // and that group's top card is popped and hidden too. With groups [A, B] and [A,
                // C], popping C leaves [A]; popping that A empties the group, so B is also popped
                // from [A, B] and A is shown again.
                if (cardStack.isEmpty()) {
                    cardStackHistory.remove(cardStack);
                    cardStack = cardStackHistory.peek();
                    if (!cardStack.isEmpty()) {
                        card = cardStack.pop();
                        card.onHide();
                    }
                }
            }
            
            // 关闭当前界面
            currentFragment = (BaseFragment) fragmentStack.peek();
            if (viewPager.getAdapter() != null){
                viewPager.setCurrentItem(fragmentStack.size() - 2);
                // 切换页面后再出栈并刷新
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing currentFragment after the refresh stops getItemPosition from
                        // reporting further pages of that class as removed.
                        if (!fragmentStack.isEmpty()) {
                            fragmentStack.pop();
                        }
                        viewPager.getAdapter().notifyDataSetChanged();
                        currentFragment = null;
                    }
                });
            }
            
            // 当前卡片重获焦点
            if (!cardStack.isEmpty()) {
                cardStack.peek().onShow();
            }
            
            return true;
        } else {
            // With a single page left, back leaves the activity unless backPopsCards is set;
            // either way, false tells callers that nothing was popped.
            if (!backPopsCards) {
                exitSwipe();
            }
            return false;
        }
    }

    public boolean goBack(){
        return popCard();
    }

    public void exitSwipe() {
        // Clears both stacks and refreshes the adapter to a count of zero before dropping the
        // pager references and finishing; when backPopsCards is set, it only pops one card.
        if (!backPopsCards) {
            fragmentStack.clear();
            cardStackHistory.clear();
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            
            viewPager = null;
            pagerAdapter = null;
            currentFragment = null;
            extras = null;
            
            if (cardStack != null) {
                cardStack.clear();
            }
            finish();
        } else {
            popCard();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The process is killed once this activity's destruction leaves no running activities.
        if (!AppLifecycleUtils.hasRunningActivities(this)) {
        	// 没有已运行的Activity则完全杀掉进程
        	android.os.Process.killProcess(android.os.Process.myPid());
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // With no fragments or no pages, the back key goes straight to popCard, which then takes
        // its exit branch.
        if (fragmentList == null || fragmentStack.isEmpty()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {// 退出
                return popCard();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        
        boolean isBackProcess = false;
        BaseFragment baseFragment = null;
        // 映射后退键
        BaseFragment topFragment = (BaseFragment) fragmentStack.peek();
        // Every fragment in the manager must be a BaseFragment for this cast. Those whose class
        // matches the top page's class get the key in turn, and the first one to return true
        // consumes it; otherwise the back key pops a card and other keys go to the activity.
        for (Fragment fragment : fragmentList) {
            baseFragment = (BaseFragment) fragment;
            if (baseFragment != null && baseFragment.getClass().getName().equals(topFragment.getClass().getName())) {
                isBackProcess = baseFragment.onKeyDown(keyCode, event);
            }
            if (isBackProcess) {
                return isBackProcess;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 退出
            return popCard();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
}
