/*
 * Backs the navigation drawer list: each Model row shows an icon and a title, and taps are routed
 * by whether a user is signed in. With a signed-in user, the row at adapter position 8 opens a
 * sign-out confirmation. With no user, position 2 opens LoginActivity, and every other row is left
 * to the callback. The sign-out path shows a progress dialog and calls logoutApi through
 * ApiConfig. On success it clears the stored user and restarts at LoginActivity. The row positions
 * are fixed numbers, so the order of the models list must match them.
 */
package com.tallevio.motor.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevio.motor.R;
import com.tallevio.motor.activity.LoginActivity;
import com.tallevio.motor.api.ApiConfig;
import com.tallevio.motor.api.DCallBack;
import com.tallevio.motor.classes.GlobalData;
import com.tallevio.motor.classes.UserAuth;
import com.tallevio.motor.fragment.NavigationDrawerFragment;
import com.tallevio.motor.model.GlobalModel.GlobalModel;
import com.tallevio.motor.model.Model;

import java.util.List;

/**
 * Drawer menu. Every row click is reported through callback as (position, "nav", flag). The flag is
 * false for the sign-out and login rows, whose action this adapter starts itself.
 */
public class NavRecyclerAdapter extends RecyclerView.Adapter<NavRecyclerAdapter.MyHolder> {

    View view;
    LayoutInflater layoutInflater;

    List<Model>models;
    private final Activity context;
    private int mCurrentSelectedPosition = 0;
    DCallBack callback;

    public NavRecyclerAdapter(Activity activity, List<Model>models, DCallBack callback) {
        this.models = models;
        this.context=activity;
        this.callback=callback;
    }
    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.drawer_item,viewGroup,false);
        return new MyHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull NavRecyclerAdapter.MyHolder holder, int i) {

        // getIcon is used as a drawable resource id; both the icon and the title come from the
        // model at the bound position.
        holder.iconImg.setImageResource(models.get(i).getIcon());
        holder.item_title.setText(models.get(i).getTitle());
    }
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }
    private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;


    @Override
    public int getItemCount() {
        return models.size();
    }

    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }


    /**
     * Asks for confirmation before logging out. setCancelable(false) means back presses and
     * outside touches do not dismiss the dialog, so only its two buttons close it. The title,
     * message and confirm button all use the same sign-out string.
     */
    private void signOutAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.sign_out));
        builder.setMessage(context.getResources().getString(R.string.sign_out));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.sign_out), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation closes before the request starts, and the progress dialog
                // stands in while logoutApi runs.
                dialog.cancel();
                GlobalData.progressDialogKH(context, true);
                new ApiConfig(context, true, new DCallBack() {
                    @Override
                    public void Result(Object object, String type, boolean success) {
                        // The progress dialog is hidden first on every outcome, successful or not.
                        GlobalData.progressDialogKH(context, false);
                        if (success) {
                            // On success, the result is cast to GlobalModel and its success
                            // message is shown before the local user is cleared.
                            GlobalModel globalModel = (GlobalModel) object;
                            GlobalData.Toast(context, globalModel.success.resultMessage);
                            UserAuth.getInstance().signOutUser();

                            // Starting LoginActivity and then calling finishAffinity finishes this
                            // activity and those under it in the task with the same affinity,
                            // leaving login with no signed-in screens to go back to.
                            Intent mIntent = new Intent(context, LoginActivity.class);
                            context.startActivity(mIntent);
                            context.finishAffinity();

                        } else {
                            // Failures are told apart by payload: null is reported as no internet,
                            // type "message" carries a plain String, and anything else is cast to
                            // GlobalModel to read its error message.
                            if (object != null) {
                                if (type.equals("message")) {
                                    String message = (String) object;
                                    GlobalData.Toast(context, message);
                                } else {
                                    GlobalModel globalModel = (GlobalModel) object;
                                    GlobalData.Toast(context, globalModel.error.resultMessage);
                                }
                            } else {
                                GlobalData.Toast(context, context.getString(R.string.no_internet));
                            }
                        }
                    }
                }).logoutApi();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();

    }

    class MyHolder extends RecyclerView.ViewHolder{
        ImageView iconImg;
        TextView item_title;
        private LinearLayout mDataLy, mDividerLy;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iconImg=(ImageView)itemView.findViewById(R.id.iconImg);
            item_title=(TextView)itemView.findViewById(R.id.item_title);

            mDataLy = (LinearLayout) itemView.findViewById(R.id.dataLy);
            mDividerLy = (LinearLayout) itemView.findViewById(R.id.dividerLy);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The signed-in check runs on every tap, so the same row position means
                    // sign-out or login depending on the current user state. The callback fires
                    // before the adapter starts its own action for those rows.
                    if (UserAuth.getInstance().getUser()!=null){
                        // Position 8 is treated as the sign-out row only while a user exists.
                        if (getAdapterPosition()==8){
                            callback.Result(getAdapterPosition(),"nav",false);
                            signOutAlert();
                        }else {
                            callback.Result(getAdapterPosition(),"nav",true);

                        }
                    }else {
                       // Position 2 is treated as the login row only while nobody is signed in.
                       // LoginActivity is started without finishing the current screen.
                       if (getAdapterPosition()==2){
                           callback.Result(getAdapterPosition(),"nav",false);
                         Intent intent=new Intent(context, LoginActivity.class);
                         context.startActivity(intent);
                      }else {
                        callback.Result(getAdapterPosition(),"nav",true);
                      }
                    }
                }
            });


        }
    }
}
