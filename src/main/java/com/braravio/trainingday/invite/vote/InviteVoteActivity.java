/*
 * Collects a star rating and a text comment for each person in an invite, then sends one comment
 * request per person. onCreate picks a mode by checking whether the intent's member_id equals
 * TDUtils.getMemberId(). If it does, the invite's user list is loaded. If not, that one member's
 * profile is loaded and wrapped as a single item. Both paths fill inviteConfirmItems, which the
 * nested adapter shows as one rating row per item plus a trailing send row. The send row fires the
 * requests and sets commentCount, and the comment callbacks count it down until the activity
 * finishes with RESULT_VOTE_SUCCESS.
 */
package com.braravio.trainingday.invite.vote;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.InviteConfirmListItem;
import com.braravio.trainingday.model.InviteDetailItem;
import com.braravio.trainingday.model.UserInfoItem;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackInviteComment;
import com.braravio.utils.http.invite.IHttpCallbackInviteUserList;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.http.user.IHttpCallbackGetUserInfo;
import com.braravio.utils.http.user.UserHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class InviteVoteActivity
		extends TDToolBarActivity
		implements IHttpCallbackInviteUserList,OnRetryException, IHttpCallbackInviteComment, IHttpCallbackGetUserInfo {
	/**
	 * Result code passed to setResult just before finish, only after every comment request has
	 * succeeded.
	 */
	public static final int RESULT_VOTE_SUCCESS=1000;
	InviteVoteAdapter adapter;
	String invite_id,member_id;
	TDHttpBaseView httpBaseView;
	/**
	 * Shared list behind the adapter: rows read it by position, while star clicks and typed text
	 * write stars and comment back into its items.
	 */
	ArrayList<InviteConfirmListItem> inviteConfirmItems=new ArrayList<>();
	/**
	 * Ratings sent and not answered yet, and whether one of the answers was a failure.
	 */
	int commentCount;
	boolean commentFailed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_vote);
		initToolBar(true);
		// onCreate calls equals on member_id at once, so the intent must carry a member_id extra.
		invite_id=getIntent().getStringExtra("invite_id");
		member_id=getIntent().getStringExtra("member_id");
		adapter=new InviteVoteAdapter();
		RecyclerView contentView= (RecyclerView) findViewById(R.id.recycle_view_vote_list);
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
		contentView.setLayoutManager(linearLayoutManager);
		contentView.setAdapter(adapter);

		httpBaseView=(TDHttpBaseView)findViewById(R.id.view_http_base);
		httpBaseView.setExceptionClickListener(this);
		// Example: if the extra equals the signed-in member id, the user-list request runs; any
		// other id fetches that member's profile instead.
		if (member_id.equals(TDUtils.getMemberId())){
			InviteHttpUtils.getInviteUserList(invite_id,3,this);
		}else {
			UserHttpUtils.getUserInfoById(member_id,this);
		}
	}

	@Override
	public void onGetInviteUserListSuccess(ArrayList<InviteConfirmListItem> setInviteUserListItem, InviteDetailItem setDetailItem) {
		// The reference is replaced, and the adapter reads the list through
		// InviteVoteActivity.this, so it sees the new items after notifyDataSetChanged.
		this.inviteConfirmItems=setInviteUserListItem;
		if (inviteConfirmItems.size()>0) {
			this.adapter.notifyDataSetChanged();
			httpBaseView.hideProgressView();
			httpBaseView.fadeOutLoadingLayout();
			httpBaseView.hideExceptionView();
		}else {
			// With an empty list only the exception view is shown; the adapter still has its send
			// row.
			httpBaseView.showExceptionView(-1,"您未选择约练对象，无对象需评价");
		}
	}

	@Override
	public void onGetInviteUserListOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
		httpBaseView.showExceptionView(R.mipmap.ico_network_error,"未知错误");
	}

	@Override
	public void onGetInviteUserListFailed() {
		httpBaseView.showExceptionView(R.mipmap.ico_network_error,"网络连接错误,点击重试");
	}

	@Override
	public void onRetryException() {
		// Retry repeats the user-list request from the owner mode of onCreate.
		InviteHttpUtils.getInviteUserList(invite_id,3,this);
	}

	@Override
	public void onGetInviteCommentSuccess() {
		// Finishes with success only once every rating has been answered and none failed.
		if (--commentCount>0 || commentFailed) {
			return;
		}
		// Example: three items set commentCount to 3, the first two successes leave 2 and 1 and
		// return, and the third leaves 0 and reaches here.
		httpBaseView.hideProgressView();
		Toast.makeText(this,"评价成功",Toast.LENGTH_SHORT).show();
		setResult(RESULT_VOTE_SUCCESS);
		finish();
	}

	@Override
	public void onGetInviteCommentOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
		// A non-success answer still counts down, so once all answers are in another tap on send
		// can run again. commentFailed stops the remaining successes from finishing the activity.
		commentCount--;
		commentFailed=true;
		httpBaseView.hideProgressView();
		Toast.makeText(this,"未知错误",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetInviteCommentFailed() {
		// Same bookkeeping as the other non-success answer: count down and mark the batch failed.
		commentCount--;
		commentFailed=true;
		httpBaseView.hideProgressView();
		Toast.makeText(this,"网络错误,请重试",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetUserInfoSuccess(UserInfoItem setUserInfoItem) {
		// Other-member mode: one item built from the profile. stars starts at 5, so sending
		// without tapping a star rates five, and join_member_id is not needed because the send
		// path uses member_id here.
		inviteConfirmItems.clear();
		InviteConfirmListItem tmpInviteConfirmItem=new InviteConfirmListItem();
		tmpInviteConfirmItem.nickname=setUserInfoItem.nickname;
		tmpInviteConfirmItem.thumb=setUserInfoItem.thumb;
		tmpInviteConfirmItem.stars=5;
		inviteConfirmItems.add(tmpInviteConfirmItem);
		this.adapter.notifyDataSetChanged();
		httpBaseView.hideProgressView();
		httpBaseView.fadeOutLoadingLayout();
		httpBaseView.hideExceptionView();
	}

	@Override
	public void onGetUserInfoOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {
		// The list is left as it was and the failure is only reported by toast.
		httpBaseView.hideProgressView();
		Toast.makeText(this,"未知错误",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetUserInfoFailed() {
		httpBaseView.hideProgressView();
		Toast.makeText(this,"网络错误,请重试",Toast.LENGTH_SHORT).show();
	}

	/**
	 * Positions 0 to size-1 are rating rows and position size is the send row, chosen by
	 * getItemViewType.
	 */
	class InviteVoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			RecyclerView.ViewHolder holder;
			if (viewType==0) {
				View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_vote_content, viewGroup, false);
				holder = new InviteVoteHolder(v);
			}else {
				View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_invite_confirm_send, viewGroup, false);
				holder = new SendViewHolder(v);
			}
			return holder;
		}

		@Override
		public int getItemViewType(int position) {
			int itemViewType=0;
			// Example: with two items, positions 0 and 1 give type 0 and position 2 gives type 1,
			// the send row.
			if (position==InviteVoteActivity.this.inviteConfirmItems.size()){
				itemViewType=1;
			}else {
				itemViewType=0;
			}
			return itemViewType;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
			if (viewHolder instanceof InviteVoteHolder) {
				InviteVoteHolder holder=(InviteVoteHolder) viewHolder;

				// The thumb is set as the view's tag before the cache lookup; when IMAGE_CACHE.get
				// returns false the default avatar is shown.
				holder.roundedImageView.setTag(InviteVoteActivity.this.inviteConfirmItems.get(i).thumb);
				if (!TDUtils.IMAGE_CACHE.get(InviteVoteActivity.this.inviteConfirmItems.get(i).thumb,holder.roundedImageView)){
					holder.roundedImageView.setImageResource(R.drawable.bg_user_avatarnew);
				}
				holder.titleTextView.setText(InviteVoteActivity.this.inviteConfirmItems.get(i).nickname);
				// Listeners are set again on every bind so each click writes to the current item
				// i. Example: tapping the third star (j=2) stores stars=3, gives stars 0 to 2 full
				// alpha and dims 3 and 4 to 128.
				for (int j = 0; j < 5; j++) {
					final int finalJ = j;
					holder.starButtons.get(j).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InviteVoteActivity.this.inviteConfirmItems.get(i).stars=finalJ+1;
							for (int k=0;k<5;k++) {
								if (k <= finalJ) {
									holder.starButtons.get(k).setAlpha(255);
								} else {
									holder.starButtons.get(k).setAlpha(128);
								}
							}
						}
					});
				}
				// Set before setText below: setText triggers afterTextChanged, which must write
				// this item's own comment back to this item and not to the one the holder showed
				// before.
				holder.setPosition(i);
				// A recycled row shows this item's own comment and stars, not the last item's.
				holder.infoTextView.setText(InviteVoteActivity.this.inviteConfirmItems.get(i).comment);
				for (int k=0;k<5;k++) {
					// Example: stars=3 leaves k 0, 1 and 2 at 255 and dims 3 and 4.
					holder.starButtons.get(k).setAlpha(k < InviteVoteActivity.this.inviteConfirmItems.get(i).stars ? 255 : 128);
				}
			} else if (viewHolder instanceof SendViewHolder) {

			}
		}

		@Override
		public int getItemCount() {
			// The extra slot is the send row, so an empty list still shows the send button.
			return InviteVoteActivity.this.inviteConfirmItems.size()+1;
		}


		/**
		 * Send row whose ripple completion sends every rating and arms the answer counter.
		 */
		public class SendViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
			RippleView sendBtn;
			TextView sendText;
			public SendViewHolder(View itemView) {
				super(itemView);
				sendBtn = (RippleView) itemView.findViewById(R.id.btn_invite_confirm_send);
				sendText = (TextView) itemView.findViewById(R.id.textViewSend);
				sendText.setText("确认评价");
				sendBtn.setOnRippleCompleteListener(this);
			}

			@Override
			public void onComplete(RippleView rippleView) {
				// In the invite-owner mode each item's join_member_id is the target. In the other
				// mode member_id is. An empty list sends nothing and gets no callback. A tap while
				// ratings are still unanswered sends nothing again.
				if (commentCount>0) {
					return;
				}
				// Set before any request so each callback counts down from the number of items;
				// with no items it stays 0 and nothing is sent.
				commentCount=InviteVoteActivity.this.inviteConfirmItems.size();
				commentFailed=false;
				// Same mode test as onCreate, so targets match how the list was filled.
				if (member_id.equals(TDUtils.getMemberId())) {
					for (int i = 0; i < InviteVoteActivity.this.inviteConfirmItems.size(); i++) {
						InviteHttpUtils.commentInvite(invite_id, InviteVoteActivity.this.inviteConfirmItems.get(i).join_member_id,
								InviteVoteActivity.this.inviteConfirmItems.get(i).stars, InviteVoteActivity.this.inviteConfirmItems.get(i).comment, InviteVoteActivity.this);
					}
				}else {
					for (int i = 0; i < InviteVoteActivity.this.inviteConfirmItems.size(); i++) {
						InviteHttpUtils.commentInvite(invite_id, member_id,
								InviteVoteActivity.this.inviteConfirmItems.get(i).stars, InviteVoteActivity.this.inviteConfirmItems.get(i).comment, InviteVoteActivity.this);
					}
				}
			}
		}

		public class InviteVoteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			/**
			 * Index of the item this holder is bound to, updated by setPosition on each bind and
			 * read by afterTextChanged.
			 */
			private int position;
			public RoundedImageView roundedImageView;
			public TextView titleTextView;
			public EditText infoTextView;
			/**
			 * Filled in order, so index k is star k+1 for the alpha and click code.
			 */
			public ArrayList<ImageView> starButtons=new ArrayList<>();

			public InviteVoteHolder(View itemView) {
				super(itemView);
				roundedImageView = (RoundedImageView) itemView.findViewById(R.id.img_listitem_vote_thumb);
				titleTextView = (TextView) itemView.findViewById(R.id.text_listitem_vote_name);
				infoTextView = (EditText) itemView.findViewById(R.id.text_listitem_vote_content);
				infoTextView.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Added once per holder, so typed text is written to the item the row is
						// bound to now.
						InviteVoteActivity.this.inviteConfirmItems.get(position).comment = s.toString();
					}
				});
				// look up the five star views by their numbered resource id names
				for (int i=0;i<5;i++) {
					try {
						Field field = R.id.class.getField("btn_listitem_vote_star_" + (i + 1));
						ImageView imageView = (ImageView) itemView.findViewById(field.getInt(R.id.class));
						starButtons.add(imageView);
					} catch (Exception e) {
						// A failed lookup is printed and that star is left out of the list.
						e.printStackTrace();
					}
				}
			}

			public void setPosition(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
			}
		}
	}
}
