package com.braravio.trainingday;

import com.braravio.trainingday.discover.DiscoverFragment;
import com.braravio.trainingday.invite.InviteIndexFragment;

/**
 * @ClassName: ITabbarRefreshCallback
 *
 * @Description: TODO(刷新回调接口)
 *
 */
public interface ITabbarRefreshCallback {
	
	//刷新Tabbar徽章回调
	void refreshTabbar(int refreshIndex, int refreshCount);
	
	/** 得到Discover Fragment */
	DiscoverFragment getDiscoverFragment();
	/** 得到主页 Fragment */
	InviteIndexFragment getIndexFragment();
}
