/*
 * Shows an invite's ratings in one list: first those the signed-in member sent, then those they
 * received. onCreate hides the loading and exception layers and requests the comment list. The
 * success callback hands both lists to the adapter, which maps each position to one of them. name1
 * and name2 swap roles by section: sent rows put 我 first and the other nickname second, received
 * rows the reverse.
 */
package com.braravio.trainingday.invite.vote;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.InviteVoteListItem;
import com.braravio.utils.TDUtils;
import com.braravio.utils.http.TDHttpUtilsBase;
import com.braravio.utils.http.invite.IHttpCallbackInviteCommentList;
import com.braravio.utils.http.invite.InviteHttpUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class InviteVoteListActivity
		extends TDToolBarActivity
		implements OnRetryException,IHttpCallbackInviteCommentList{
	InviteVoteListAdapter adapter;
	String invite_id;
	TDHttpBaseView httpBaseView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the layout of the rating screen, so the same recycle_view_vote_list and
		// view_http_base ids are used.
		setContentView(R.layout.activity_invite_vote);
		initToolBar(true);
		invite_id=getIntent().getStringExtra("invite_id");
		adapter=new InviteVoteListAdapter();
		RecyclerView contentView= (RecyclerView) findViewById(R.id.recycle_view_vote_list);
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
		contentView.setLayoutManager(linearLayoutManager);
		contentView.setAdapter(adapter);

		httpBaseView=(TDHttpBaseView)findViewById(R.id.view_http_base);
		httpBaseView.setExceptionClickListener(this);
		// The loading and exception layers are cleared before the request, so the empty list shows
		// until the answer arrives.
		httpBaseView.fadeOutLoadingLayout();
		httpBaseView.hideExceptionView();
		InviteHttpUtils.getInviteCommentList(invite_id,this);
	}

	@Override
	public void onRetryException() {

	}

	@Override
	public void onGetInviteCommentListSuccess(ArrayList<InviteVoteListItem> setPostInviteCommentListItem, ArrayList<InviteVoteListItem> setReceiveInviteCommentListItem) {
		// Both lists are assigned to the adapter as given, and the sent list must come first
		// because binding offsets received positions by its size.
		httpBaseView.hideProgressView();
		adapter.postInviteCommentListItems=setPostInviteCommentListItem;
		adapter.receiveInviteCommentListItems=setReceiveInviteCommentListItem;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGetInviteCommentListOther(String setHttpResponse, TDHttpUtilsBase.ResultType setResultType) {

	}

	@Override
	public void onGetInviteCommentListFailed() {

	}

	class InviteVoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * Both start empty, so getItemCount is 0 and nothing is bound before the response.
		 */
		public  ArrayList<InviteVoteListItem> postInviteCommentListItems =new ArrayList<>();
		public  ArrayList<InviteVoteListItem> receiveInviteCommentListItems =new ArrayList<>();
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// One view type: the same row layout serves sent and received ratings.
			View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_invite_vote,null);
			return new InviteVoteListHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			InviteVoteListHolder voteListHolder=(InviteVoteListHolder)holder;
			// sent comments come first, received comments follow them
			if (position<postInviteCommentListItems.size()) {
				TDUtils.IMAGE_SD_CACHE.get(postInviteCommentListItems.get(position).thumb, voteListHolder.roundedImageView);
				// Line breaks in the content become spaces before display.
				voteListHolder.infoTextView.setText(postInviteCommentListItems.get(position).content.replaceAll("\n", " "));
				voteListHolder.name1TextView.setText("我");
				voteListHolder.name2TextView.setText(postInviteCommentListItems.get(position).nickname);
				voteListHolder.timeTextView.setText(postInviteCommentListItems.get(position).comment_time);
				// star arrives as a string, and non-numeric text throws. The first stars of the five
				// star views show and the rest are hidden, also in a row reused from another rating.
				int stars=Integer.parseInt(postInviteCommentListItems.get(position).star);
				for (int i=0;i<5;i++){
					voteListHolder.imgStars.get(i).setVisibility(i<stars ? View.VISIBLE : View.GONE);
				}
			}else {
				// Received rows are indexed past the sent ones. Example: with 2 sent and 3
				// received, position 2 reads received index 0 and position 4 reads index 2.
				TDUtils.IMAGE_SD_CACHE.get(receiveInviteCommentListItems.get(position-postInviteCommentListItems.size()).thumb, voteListHolder.roundedImageView);
				voteListHolder.infoTextView.setText(receiveInviteCommentListItems.get(position-postInviteCommentListItems.size()).content.replaceAll("\n", " "));
				voteListHolder.name1TextView.setText(receiveInviteCommentListItems.get(position-postInviteCommentListItems.size()).nickname);
				voteListHolder.name2TextView.setText("我");
				voteListHolder.timeTextView.setText(receiveInviteCommentListItems.get(position-postInviteCommentListItems.size()).comment_time);
				int stars=Integer.parseInt(receiveInviteCommentListItems.get(position-postInviteCommentListItems.size()).star);
				for (int i=0;i<5;i++){
					voteListHolder.imgStars.get(i).setVisibility(i<stars ? View.VISIBLE : View.GONE);
				}
			}
		}

		@Override
		public int getItemCount() {
			// Total of both sections; this matches the split used in onBindViewHolder.
			return postInviteCommentListItems.size()+receiveInviteCommentListItems.size();
		}
	}

	class InviteVoteListHolder extends RecyclerView.ViewHolder{
		public RoundedImageView roundedImageView;
		public TextView name1TextView,name2TextView,infoTextView,timeTextView;
		/**
		 * Five star views in order 1 to 5; binding shows the first stars of them and hides the
		 * rest.
		 */
		public ArrayList<ImageView> imgStars;

		public InviteVoteListHolder(View itemView) {
			super(itemView);
			roundedImageView= (RoundedImageView) itemView.findViewById(R.id.img_vote_avatar);
			name1TextView=(TextView) itemView.findViewById(R.id.text_listitem_vote_name1);
			name2TextView=(TextView) itemView.findViewById(R.id.text_listitem_vote_name2);
			infoTextView=(TextView) itemView.findViewById(R.id.text_listitem_vote_info);
			timeTextView=(TextView) itemView.findViewById(R.id.text_listitem_vote_time);
			imgStars=new ArrayList<>();
			// look up the five star views by their numbered resource id names
			for (int i=0;i<5;i++) {
				try {
					Field field = R.id.class.getField("btn_listitem_vote_star_" + (i + 1));
					ImageView imageView = (ImageView) itemView.findViewById(field.getInt(R.id.class));
					imgStars.add(imageView);
				} catch (Exception e) {
					// A failed lookup is printed and that star is not added, so imgStars holds
					// fewer views.
					e.printStackTrace();
				}
			}
		}
	}
}
