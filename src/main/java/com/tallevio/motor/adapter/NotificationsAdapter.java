/*
 * Lists notifications as text rows, one per NotificationsData, showing the title and the created
 * date. Rows are inflated from row_notification, and MyHolder caches their two text views so that
 * binding only sets text. The list passed to the constructor is read by reference for both the
 * item count and each bind.
 */
package com.tallevio.motor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevio.motor.R;
import com.tallevio.motor.model.Notifications.NotificationsData;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyHolder> {

    private View view;
    private final Activity activity;
    List<NotificationsData> notificationsDataList;


    public NotificationsAdapter(Activity activity, List<NotificationsData> notificationsDataList) {
        this.activity = activity;
        this.notificationsDataList = notificationsDataList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_notification, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        NotificationsData notificationsData = notificationsDataList.get(i);
        myHolder.mMsgTxt.setText(notificationsData.sTitle);
        // The date string is shown exactly as received, unlike the bills list, which passes its
        // date through GlobalData.convertDate.
        myHolder.mDateTxt.setText(notificationsData.dtCreatedDate);
    }

    @Override
    public int getItemCount() {
        return notificationsDataList.size();
    }

    /**
     * Finds the message and date views once per inflated row, so recycled rows reuse the same
     * lookups.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private TextView mMsgTxt, mDateTxt;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            mMsgTxt = (TextView) itemView.findViewById(R.id.msgTxt);
            mDateTxt = (TextView) itemView.findViewById(R.id.dateTxt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }
}
