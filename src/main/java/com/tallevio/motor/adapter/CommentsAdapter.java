/*
 * Binds a list of comments to RecyclerView rows showing the author's avatar, name, formatted
 * creation date, text and star rating. Each bind reads the comment at the row's position from the
 * referenced list. Avatars are loaded through Glide, and the rating arrives as a string that is
 * parsed here.
 */
package com.tallevio.motor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.willy.ratingbar.ScaleRatingBar;
import com.tallevio.motor.R;
import com.tallevio.motor.classes.Constants;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.model.CommentsModel.CommentData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

@SuppressLint("SetTextI18n")
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyHolder> {
    private final Activity activity;
    List<CommentData> commentDataList;
    private View view;


    public CommentsAdapter(Activity activity, List<CommentData> commentDataList) {
        this.activity = activity;
        this.commentDataList = commentDataList;
    }

    @NonNull
    @Override
    public CommentsAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView, so the row keeps its own layout params.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_comment, parent, false);

        return new CommentsAdapter.MyHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CommentsAdapter.MyHolder holder, int position) {

        CommentData commentData = commentDataList.get(position);

        // The divider colour serves as both placeholder and error drawable, and the image is
        // centered inside the circular view.
        RequestOptions requestOptions=new RequestOptions().placeholder(R.color.colorDivider1)
                .centerInside()
                .error(R.color.colorDivider1);

        // A null or empty avatar still starts a Glide load with "none", so a recycled row drops
        // the avatar of the comment it showed before. A present URL first goes through
        // Constants.replacewordInSentance with "http" and "https".
        if (commentData.sUserAvatar != null && !commentData.sUserAvatar.equals("")) {
            String imageUrl=Constants.replacewordInSentance("http","https",commentData.sUserAvatar);
            Glide.with(activity)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(holder.mImg);
        } else {
            Glide.with(activity).load("none")
                    .apply(requestOptions)
                    .into(holder.mImg);
        }

        holder.mNameTxt.setText(commentData.sUserFullname);
        holder.mDateTxt.setText(GlobalData.convertDate(commentData.dtCreatedDate));
        holder.mCommentTxt.setText(commentData.sComment);
        // dRate is a string: null or empty gives 0, and any other value is parsed, so "4.5"
        // becomes 4.5f. A value that Float.parseFloat cannot read throws NumberFormatException
        // during the bind.
        holder.mRate.setRating(commentData.dRate != null && !commentData.dRate.equals("")
                ? Float.parseFloat(commentData.dRate) : 0f);

    }

    @Override
    public int getItemCount() {
        return commentDataList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so every later bind of this holder reuses
     * them.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private CircleImageView mImg;
        private TextView mNameTxt,mDateTxt, mCommentTxt;
        private ScaleRatingBar mRate;

        MyHolder(View v) {
            super(v);
            mImg = v.findViewById(R.id.img);
            mNameTxt = v.findViewById(R.id.nameTxt);
            mRate = v.findViewById(R.id.rate);
            mDateTxt = v.findViewById(R.id.dateTxt);
            mCommentTxt = v.findViewById(R.id.commentTxt);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }


}
