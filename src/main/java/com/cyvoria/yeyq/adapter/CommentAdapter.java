/*
 * Feeds a RecyclerView with Comment items, one comment_item row per entry showing the name,
 * rating, comment text, date and head image. The adapter keeps the list passed to its constructor
 * and changes it in place: setData replaces its contents, addDatas appends to it and clear empties
 * it. Each of these is followed by a full notifyDataSetChanged.
 */
package com.cyvoria.yeyq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.bean.Comment;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.widget.CustomRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<Comment> mList;
	public CommentAdapter(List<Comment> mList) {
		this.mList = mList;
	}
	private Context mContext;
	
	/**
	 * Passing mList itself leaves the adapter empty, because mList is cleared before addAll copies
	 * from the argument.
	 */
	public void setData(List<Comment> list){
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}
	public void addDatas(List<Comment> list){
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clear(){
		mList.clear();
		notifyDataSetChanged();
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// The context is taken from the parent each time a holder is created.
		mContext=parent.getContext();
		return new ViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.comment_item, parent, false));
	}

	

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		final ViewHolder  mHolder=(ViewHolder) holder;
		mHolder.mComment=mList.get(position);
		Comment comment = mHolder.mComment;	
		mHolder.mRatingBar.setRating(comment.score);
		mHolder.mTvComment.setText(comment.comment);
		mHolder.mTvName.setText(comment.name);
		// Shows only the text before the first space, so a value like "X 10:30" displays as "X"; a
		// value with no space is shown whole. The time must be non-null.
		mHolder.mTvTime.setText(comment.time.split(" ")[0]);
		ImageLoader.getInstance().displayImage(comment.head_pic, mHolder.mIvHeadl, CommonUtil.headImage());
	}
	
	public interface OnClickSelectItemListener{
		void OnOclickItem(int position);
	}
	OnClickSelectItemListener listener;
	public void setDDOnClickSelectItemListener(OnClickSelectItemListener listener) {
		this.listener=listener;
	}

	@Override
	public int getItemCount() {
		return  mList.size();
	}
	
	/**
	 * Looks up the row's views once when the holder is created; mComment is reassigned to the
	 * bound item on each onBindViewHolder.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public  final View mView;
		public TextView mTvName;
		public ImageView mIvHeadl;
		public CustomRatingBar mRatingBar;
		public  TextView mTvTime ;
		public Comment mComment;
		public TextView mTvComment;
		
		public ViewHolder(View view) {
			super(view);
			mView = view;
			
			mTvName=(TextView) view.findViewById(R.id.stu_name);
			mTvComment=(TextView) view.findViewById(R.id.comment);
			mTvTime=(TextView) view.findViewById(R.id.tv_time);
			mIvHeadl=(ImageView) view.findViewById(R.id.head);
			mRatingBar=(CustomRatingBar) view.findViewById(R.id.v_star_level);
		}

	}

}
