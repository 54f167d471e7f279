/*
 * Shows a list of notices in a RecyclerView and opens a matching screen when a row or its avatar
 * is tapped. Callers fill the public noticeListItems list and set messageType; the adapter reads
 * both again on every bind and click, so a change to either shows only after the adapter is told
 * to refresh. onBindViewHolder fills each NoticeHolder from the item at its position and records
 * that index in the holder, and NoticeHolder.onClick later uses it to look the item up again.
 * Every navigation casts the view's context to Activity, so the list must be inflated from an
 * Activity context.
 */
package com.braravio.trainingday.messagebox.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braravio.trainingday.R;
import com.braravio.trainingday.model.NoticeListItem;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.TypeUtils;

import java.util.ArrayList;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Chooses how the subtitle is filled: REPLY leaves it blank, and every other value shows a
	 * label derived from the notice type.
	 */
	public enum MessageType {
		NOTICE, REPLY, FRIEND_TIMELINE, MESSAGE;
	}

	/**
	 * Starts as MESSAGE, so subtitles show type labels until a caller sets REPLY.
	 */
	public MessageType messageType = MessageType.MESSAGE;

	/**
	 * Holds the rows in display order; getItemCount, binding and click handling all index into
	 * this same list.
	 */
	public ArrayList<NoticeListItem> noticeListItems = new ArrayList<NoticeListItem>();

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Every row uses the same layout, so the view type argument is ignored.
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_message, viewGroup, false);

		return new NoticeHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		NoticeHolder holder = (NoticeHolder) viewHolder;

		// The thumb URL is set as the avatar's tag before the cache lookup that takes the same
		// view.
		holder.roundedImageView.setTag(noticeListItems.get(i).thumb);
		// When the cache cannot supply the image, the default avatar is set explicitly, so a
		// recycled row never keeps the previous row's picture.
		if (!TDUtils.IMAGE_CACHE.get(noticeListItems.get(i).thumb, holder.roundedImageView)) {
			holder.roundedImageView.setImageResource(R.drawable.bg_user_avatarnew);
		}

		if (messageType != MessageType.REPLY) {

			holder.subTitleTextView.setText(TypeUtils.madeNoticeTypeById(noticeListItems.get(i).notice_type));
		} else {

			holder.subTitleTextView.setText("");
		}

		// The holder stores the bound index so onClick can find the item; it is only refreshed by
		// rebinding.
		holder.setPosition(i);
		holder.titleTextView.setText(noticeListItems.get(i).nickname);
		holder.infoTextView.setText(noticeListItems.get(i).notice_title);
		holder.timeTextView.setText(noticeListItems.get(i).notice_time);

	}

	@Override
	public int getItemCount() {
		return noticeListItems.size();
	}

	/**
	 * Caches the row's views and turns taps on the row or on its avatar into navigation based on
	 * the bound item.
	 */
	public class NoticeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView titleTextView;
		public TextView timeTextView;
		public TextView infoTextView;
		public TextView subTitleTextView;
		public RoundedImageView roundedImageView;

		private int position;

		public NoticeHolder(View itemView) {
			super(itemView);
			roundedImageView = (RoundedImageView) itemView.findViewById(R.id.img_message_avatar);
			titleTextView = (TextView) itemView.findViewById(R.id.text_listitem_message_title);
			infoTextView = (TextView) itemView.findViewById(R.id.text_listitem_message_info);
			timeTextView = (TextView) itemView.findViewById(R.id.text_listitem_message_time);
			subTitleTextView = (TextView) itemView.findViewById(R.id.text_listitem_message_sub);
			itemView.setOnClickListener(this);
			// The avatar gets its own listener, so a tap on it reaches onClick with the avatar's
			// id rather than the row's.
			roundedImageView.setOnClickListener(this);
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.img_message_avatar) {
				ActivityManager.startUserInfoActivity((Activity) view.getContext(), noticeListItems.get(position).post_member_id);
			} else {
				// Types 1, 2, 4, 5 and any unlisted type open invite details with relate_id; 3
				// opens the vote list, 6 opens the poster's invites and 11 or 12 open a timeline
				// post.
				switch (noticeListItems.get(position).notice_type) {
				case 1:
				case 2:
				case 4:
				case 5:
					ActivityManager.startInviteDetailsActivity((Activity) view.getContext(), noticeListItems.get(position).relate_id, 0);
					break;
				case 6:
					// Integer.parseInt throws NumberFormatException if post_member_id is not a
					// plain integer, so type 6 notices need a numeric poster id.
					ActivityManager.startMyInviteActivity((Activity) view.getContext(), Integer.parseInt(noticeListItems.get(position).post_member_id), 1);
					break;
				case 3:
					ActivityManager.startVoteListActivity((Activity) view.getContext(), noticeListItems.get(position).relate_id);
					break;
				case 11:
				case 12:
					ActivityManager.startFriendTimeLineDetailsActivity((Activity) view.getContext(), noticeListItems.get(position).relate_id, 0);
					break;
				default:
					ActivityManager.startInviteDetailsActivity((Activity) view.getContext(), noticeListItems.get(position).relate_id, 0);
					break;
				}
			}

		}
	}

}
