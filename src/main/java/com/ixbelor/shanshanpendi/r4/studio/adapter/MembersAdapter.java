/*
 * Lists group members with an avatar, a name and an optional selection checkbox, and keeps the ids
 * of checked members in a set. Clicking an avatar opens the doctor page for users of type "doctor"
 * and the profile page for everyone else. In select state each row except the current user's own
 * row shows a checkbox that adds or removes that member's id. The set's add and remove can be
 * hooked through the second constructor. The methods passed in are then called reflectively on the
 * context with the member id, so the caller hears of every selection change.
 */
package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.ui.activity.ProfileEditActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;

import java.lang.reflect.Method;
import java.util.HashSet;

public class MembersAdapter extends BaseListAdapter<UserInfo> {
    /**
     * Returns the live set of checked ids, not a copy, so callers see later checkbox changes.
     */
    public HashSet<String> getCheckUsers() {
        return mCheckUsers;
    }

    private HashSet<String> mCheckUsers;

    public MembersAdapter(Context ctx) {
        super(ctx);
        // These overrides only call the HashSet methods, so this set behaves as a plain HashSet.
        mCheckUsers=new HashSet<String>(){
            @Override
            public boolean add(String string) {
                return super.add(string);
            }

            @Override
            public boolean remove(Object object) {
                return super.remove(object);
            }
        };
    }
    /**
     * clickOnAdd and clickOnRemove must be methods of ctx's class that take one argument, because
     * they are invoked on ctx with the member id.
     */
    public MembersAdapter(final Context ctx, final Method clickOnAdd, final Method clickOnRemove) {
        super(ctx);
        mCheckUsers=new HashSet<String>(){
            @Override
            public boolean add(String string) {
                boolean b=super.add(string);
                try {
                    // Runs after every add, even a duplicate one that left the set unchanged. An
                    // exception thrown by the hook is caught, so it never undoes the set change or
                    // reaches the checkbox listener.
                    clickOnAdd.invoke(ctx,string);
                } catch (Exception e) {
                }
                // The caller gets the HashSet's own result, whatever the hook did.
                return b;
            }

            @Override
            public boolean remove(Object object) {
                boolean b=  super.remove(object);
                try {
                    clickOnRemove.invoke(ctx,object);
                } catch (Exception e) {
                }
                return b;
            }
        };
    }


    /**
     * The flag is read only in getView, so rows already on screen change only when they are bound
     * again.
     */
    public void setIsSelectState(boolean isSelectState) {
        this.isSelectState = isSelectState;
    }

    private boolean isSelectState;

    static class Holder{
        ImageView ivhead;
        CheckBox cbischeck;
        TextView tvname;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_member, null);
            holder = new Holder();
            holder.ivhead = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.cbischeck = (CheckBox)convertView.findViewById(R.id.cb_ischeck);
            if(isSelectState){
                holder.cbischeck.setVisibility(View.VISIBLE);
            }else{
                holder.cbischeck.setVisibility(View.GONE);
            }
            holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final UserInfo info=getItem(position);
        if(info!=null){
            BaseGlide.image(mContext,holder.ivhead,info.getHeadUrl(),R.drawable.icon_touxiang_persion_gray);
            holder.ivhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users of type "doctor" open the doctor page with their id as "doctorId". All
                    // other types open the profile page with their id as "userId".
                    if(info.getmUserType().equals("doctor")) {
                        Intent intent= new Intent(VallaLixApplication.getContext(), ActivityDoctorInfo.class);
                        // The activity is started from the application context rather than an
                        // Activity, which requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("doctorId",info.getUserId());
                        VallaLixApplication.getContext().startActivity(intent);

                    }else{
                        Intent intent= new Intent(VallaLixApplication.getContext(), ProfileEditActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("userId",info.getUserId());
                        VallaLixApplication.getContext().startActivity(intent);
                    }
                }


            });

            // The current user's own row never gets a checkbox, so the user cannot select
            // themselves.
            if(isSelectState&&!info.getUserId().equals(UserManager.getUserId())){
                holder.cbischeck.setVisibility(View.VISIBLE);
                // a recycled row still holds the previous item's listener
                holder.cbischeck.setOnCheckedChangeListener(null);
                // Restores the checked state from mCheckUsers, because a recycled row may still
                // show the previous member's state. The listener was detached first, so this
                // setChecked cannot add or remove the previous member's id.
                if(mCheckUsers.contains(info.getUserId())){
                    holder.cbischeck.setChecked(true);
                }else{
                    holder.cbischeck.setChecked(false);
                }
                holder.cbischeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if(isChecked){
                            mCheckUsers.add(info.getUserId());
                        }else{
                            mCheckUsers.remove(info.getUserId());
                        }
                    }
                });
            }else{
                // Hides the checkbox when not in select state and on the current user's own row,
                // so a recycled row cannot keep a visible checkbox.
                holder.cbischeck.setVisibility(View.GONE);
            }

            holder.tvname.setText(info.getChineseName());
        }

        return convertView;
    }
}
