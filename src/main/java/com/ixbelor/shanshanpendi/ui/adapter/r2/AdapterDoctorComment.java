/*
 * Binds a doctor's ratings to list rows. Each row shows the rater's avatar and name, a
 * satisfaction label mapped from a score of "1" to "5", the comment text and a set of comment
 * chips. The first row also carries a header built by initView. That header uses the "doctorInfo"
 * intent extra and the application-wide "summaryEntity" value. getView casts the context to
 * ActivityDoctorInfo, so the adapter works only when created with that activity.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.CommentModule;
import com.ixbelor.shanshanpendi.entity.DiseaseModule;
import com.ixbelor.shanshanpendi.entity.ScoringModule;
import com.ixbelor.shanshanpendi.entity.SummaryEntity;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.view.MyRecordLayout;
import com.ms.square.android.expandabletextview.ExpandableTextView;

/**
 * Uses the raw BaseListAdapter type, so getView casts each item to ScoringModule. Every item must
 * be of that type.
 */
public class AdapterDoctorComment extends BaseListAdapter
{

    public AdapterDoctorComment(Context context)
    {
        super(context);
    }

    /**
     * view is the header layout. It is inflated once per new row view and kept here, so a recycled
     * row reuses the same header instance.
     */
    public class Holder
    {
        public LinearLayout div_info_top;
        public LinearLayout div_info_center;

        public MyRecordLayout div_doctor_comment;
        public TextView txt_name;
        public TextView txt_comment;
        public TextView txt_mark;
        public ImageView img_logo;
        public View view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        View view;
        if (convertView == null)
        {
            holder = new Holder();
            view = mInflater.inflate(R.layout.item_doctor_comment, null);

            holder.img_logo = (ImageView) view.findViewById(R.id.img_logo);
            holder.txt_comment = (TextView) view.findViewById(R.id.txt_comment);
            holder.txt_mark = (TextView) view.findViewById(R.id.txt_mark);
            holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
            holder.div_info_top = (LinearLayout) view.findViewById(R.id.div_info_top);
            // The header is inflated for every new row, even though only position 0 ever shows it.
            holder.view=mInflater.inflate(R.layout.fragment_doctor_info_top,null);
            holder.div_info_center = (LinearLayout) view.findViewById(R.id.div_info_center);
            //评论动态布局
            holder.div_doctor_comment = (MyRecordLayout) view.findViewById(R.id.div_doctor_comment);

            view.setTag(holder);
        }else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        // An item that is not a ScoringModule throws ClassCastException here.
        ScoringModule scoring = (ScoringModule) getItem(position);
        // A null score hides the center block. The name, avatar and chips stay as they were bound
        // before.
        if(scoring.getScoring()!=null)
        {
            BaseGlide.image(mContext, holder.img_logo, scoring.getHeadportrait(), false, 100, 100, R.mipmap.ic_logo3);
            // A null rater name shows "***". The anonymous check below may then override it.
            holder.txt_name.setText(scoring.getScoringbyname() == null ? "***" : scoring.getScoringbyname());
            // Anonymous ratings ("y" in any case) show the first three characters of the username,
            // five asterisks and the last character, e.g. "abcdefg" becomes "abc*****g". A
            // username shorter than three characters throws in substring, and the catch masks the
            // whole name.
            if(scoring.getIsanonymous() != null && scoring.getIsanonymous().toLowerCase().equals("y")){
                if(scoring.getUsername()!=null){
                    try {
                        holder.txt_name.setText(scoring.getUsername().substring(0,3) + "*****" + scoring.getUsername().substring(scoring.getUsername().length()-1,scoring.getUsername().length()));
                    }catch (Exception e){
                        holder.txt_name.setText("*****");
                    }
                }
            }

            //评论动态
            holder.div_doctor_comment.removeAllViews();

            // The chip container is emptied first, so recycled rows do not pile up old chips. A
            // null list adds none.
            if ((scoring.getCommentdatas() != null && !scoring.getCommentdatas().equals("")))
            {
                for (int i = 0; i < scoring.getCommentdatas().size(); i++)
                {
                    // Each comment becomes one wrap-content chip, inflated from item_comment and
                    // added in list order.
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    CommentModule commentModule = scoring.getCommentdatas().get(i);
                    View layout = mInflater.inflate(R.layout.item_comment, null);
                    TextView tv_comment_name = (TextView)layout.findViewById(R.id.tv_comment_name);
                    tv_comment_name.setText(commentModule.getComment());
                    holder.div_doctor_comment.addView(layout, ll);
                }
            }

            // Maps "1" to "不满意" up through "5" to "强烈推荐". Any other value leaves degree null, and
            // setText(null) shows empty text.
            String degree = null;
            if (scoring.getScoring().equals("1"))
                degree = "不满意";
            else if(scoring.getScoring().equals("2"))
                degree = "一般";
            else if(scoring.getScoring().equals("3"))
                degree = "满意";
            else if(scoring.getScoring().equals("4"))
                degree = "很满意";
            else if(scoring.getScoring().equals("5"))
                degree = "强烈推荐";

            holder.txt_mark.setText(degree);
            holder.txt_comment.setText(scoring.getComment());
            holder.div_info_center.setVisibility(View.VISIBLE);
        }else {
            holder.div_info_center.setVisibility(View.GONE);
        }




        // Only position 0 builds the header. If the extra is missing there, div_info_top keeps
        // whatever visibility it had before.
        if(position == 0){
            // This cast requires mContext to be an ActivityDoctorInfo.
            ActivityDoctorInfo activity = (ActivityDoctorInfo)mContext;
            if (activity.getIntent()!=null && activity.getIntent().getSerializableExtra("doctorInfo")!=null) {
                // Removing all views also detaches holder.view from this container. A view can
                // have only one parent, so addView below would otherwise fail on rebinding.
                holder.div_info_top.removeAllViews();
                // The header is refilled on every bind of position 0, from the extra read again
                // from the intent.
                initView((UserModule) activity.getIntent().getSerializableExtra("doctorInfo"), holder.view);
                holder.div_info_top.addView(holder.view);
                holder.div_info_top.setVisibility(View.VISIBLE);
            }
        }else {
            // Every row other than the first hides the header container.
            holder.div_info_top.setVisibility(View.GONE);
        }
        return view;
    }



    /**
     * Fills the header. Resume and skill fall back to "暂无" when null or empty. Disease and comment
     * tags come from the "summaryEntity" value in VallaLixApplication, which must be set because
     * it is dereferenced without a check.
     */
    private void  initView(UserModule userModule, View view){
        // Both fields are looked up inside the header view passed in, not in the row.
        ExpandableTextView txt_resume = (ExpandableTextView) view.findViewById(R.id.txt_resume);
        ExpandableTextView txt_skill = (ExpandableTextView) view.findViewById(R.id.txt_skill);

        // A null userModule leaves both texts as they were last set.
        if (userModule != null){
            txt_resume.setText((userModule.getResume() != null && !userModule.getResume().isEmpty()) ? userModule.getResume() : "暂无" +"");
            txt_skill.setText((userModule.getSkill() != null && !userModule.getSkill().isEmpty()) ? userModule.getSkill() : "暂无" +"");
        }

        SummaryEntity summaryEntity = (SummaryEntity) VallaLixApplication.getValue("summaryEntity");
        //疾病动态布局
        MyRecordLayout diseaselayout = (MyRecordLayout) view.findViewById(R.id.div_add_disease);
        //评论动态布局
        MyRecordLayout div_add_comment = (MyRecordLayout) view.findViewById(R.id.div_add_comment);
        // Both chip containers are cleared before refilling, since initView runs again on each
        // bind of position 0.
        div_add_comment.removeAllViews();
        diseaselayout.removeAllViews();

        // Each disease chip shows the name, two spaces and the upvote count, so name "A" with 3
        // upvotes gives "A  3". A null list adds nothing.
        if (summaryEntity.getDiseasedatas() != null && !summaryEntity.getDiseasedatas().equals(""))
        {
            for (int i = 0; i < summaryEntity.getDiseasedatas().size(); i++)
            {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                DiseaseModule diseaseModule =summaryEntity.getDiseasedatas().get(i);
                View layout = mInflater.inflate(R.layout.item_disease, null);
                TextView thename = (TextView)layout.findViewById(R.id.tv_thename);
                thename.setText(diseaseModule.getDiseasename()+"  "+diseaseModule.getUpvotecount());
                diseaselayout.addView(layout, ll);
            }
        }
        // Comment chips use the same item_disease layout and the same "text  count" format as
        // disease chips.
        if (summaryEntity.getCommentdatas() != null && !summaryEntity.getCommentdatas().equals(""))
        {
            for (int i = 0; i < summaryEntity.getCommentdatas().size(); i++)
            {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                CommentModule commentModel =summaryEntity.getCommentdatas().get(i);
                View layout = mInflater.inflate(R.layout.item_disease, null);
                TextView thename = (TextView)layout.findViewById(R.id.tv_thename);
                thename.setText(commentModel.getComment()+"  "+commentModel.getUpvotecount());
                div_add_comment.addView(layout, ll);
            }
        }
    }
}
