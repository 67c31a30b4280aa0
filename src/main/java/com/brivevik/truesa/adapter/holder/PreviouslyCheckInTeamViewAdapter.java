/*
 * Shows team members as rows with a name, phone, document id, verified and vetted labels, a
 * profile picture and an add button. updateUserList replaces the adapter's list in one step and
 * redraws every row, and onBindViewHolder reads each row from that list by position. Tapping add
 * logs the click and hands the row's member back to the context with a true flag. The context must
 * be an UpdatedTeamListActivity, because the click casts it to one.
 */
package com.brivevik.truesa.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivevik.truesa.R;
import com.brivevik.truesa.model.Team;
import com.brivevik.truesa.ui.activity.teamcheckin.UpdatedTeamListActivity;
import com.brivevik.truesa.utils.AnalyticsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PreviouslyCheckInTeamViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The adapter owns this list: updateUserList copies members into it rather than keeping the
     * caller's list.
     */
    ArrayList<Team> userArrayList = new ArrayList<>();

    // ViewHolders
    class RecyclerViewViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvMobileNumber, tvDocumentId, tvUserIdentified, tvVettingStatus;
        CircleImageView btnAdd;
        ImageView profile_image;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvMobileNumber = itemView.findViewById(R.id.tvMobileNumber);
            tvDocumentId = itemView.findViewById(R.id.tvDocumentId);
            tvUserIdentified = itemView.findViewById(R.id.tvUserIdentified);
            tvVettingStatus = itemView.findViewById(R.id.tvVettingStatus);
            btnAdd = itemView.findViewById(R.id.btnAdd);
            profile_image = itemView.findViewById(R.id.profile_image);
        }
    }

    // Constructor
    public PreviouslyCheckInTeamViewAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.previously_checkedin_team_list_item, parent, false);
        return new PreviouslyCheckInTeamViewAdapter.RecyclerViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Team user = userArrayList.get(position);
        PreviouslyCheckInTeamViewAdapter.RecyclerViewViewHolder vh = (PreviouslyCheckInTeamViewAdapter.RecyclerViewViewHolder) holder;

        String fullName = "";
        // A missing part becomes an empty string, so first "Ann" with no last name gives "Ann "
        // and both missing gives " ", which the trim check below treats as empty.
        fullName = (user.getFirstName() != null ? user.getFirstName() : "")+ " " + (user.getLastName() != null ? user.getLastName() : "");

        // When there are no first or last names, the true-id names are tried the same way, and "#
        // NA" is shown only when both pairs are empty. Apostrophes are removed only from the
        // first/last-name form.
        if(fullName.trim().equals("")) {
            fullName = (user.getTrueidName() != null ? user.getTrueidName() : "")+ " " + (user.getTrueidLastName() != null ? user.getTrueidLastName() : "");
            if(!fullName.trim().equals("")) {
                vh.tvName.setText(fullName);
            } else {
                vh.tvName.setText("# NA");
            }
        } else {
            vh.tvName.setText(fullName.replace("'", ""));
        }

        // Only null falls back to "-"; an empty phone string is shown as empty text.
        if(user.getPhone() != null) {
            vh.tvMobileNumber.setText(user.getPhone().replace("'", ""));
        } else {
            vh.tvMobileNumber.setText("-");
        }

        if(user.getDocumentId() != null) {
            vh.tvDocumentId.setText(user.getDocumentId().replace("'", ""));

        } else {
            vh.tvDocumentId.setText("-");

        }

        if(user.isVerified()) {
            vh.tvUserIdentified.setText(context.getResources().getString(R.string.str_verified));
            vh.tvUserIdentified.setTextColor(context.getColor(R.color.c2g_blue));
        } else {
            vh.tvUserIdentified.setText(context.getResources().getString(R.string.str_not_verified));
            vh.tvUserIdentified.setTextColor(context.getColor(R.color.colorPrimaryBrivevik));
        }

        if(user.isVetted()) {
            vh.tvVettingStatus.setText(context.getResources().getString(R.string.str_vetted));
            vh.tvVettingStatus.setTextColor(context.getColor(R.color.c2g_blue));
        } else {
            vh.tvVettingStatus.setText(context.getResources().getString(R.string.str_not_vetted));
            vh.tvVettingStatus.setTextColor(context.getColor(R.color.colorPrimaryBrivevik));
        }

        // Glide shows the placeholder while the picture loads and again if the load fails.
        if(user.getPictureUrl() != null) {
            // load image in background
            Glide.with(context)
                    .load(user.getPictureUrl())
                    .placeholder(R.drawable.placeholder2)
                    .error(R.drawable.placeholder2)
                    .into(vh.profile_image);
        } else {
            // Clearing cancels any load still pending on this recycled view, so a picture
            // requested for an earlier row cannot land after the placeholder is set.
            Glide.with(context).clear(vh.profile_image);
            vh.profile_image.setImageResource(R.drawable.placeholder2);
        }

        // The listener is set again on every bind so that it captures this row's member and not
        // one from an earlier bind of the same holder.
        vh.btnAdd.setOnClickListener((v) -> {
            AnalyticsHelper.logButtonClickEvent("Add", "Team List");
            ((UpdatedTeamListActivity) context).onClick(user, true);
        });
    }

    @Override
    public int getItemCount() {
        return userArrayList.size();
    }

    /**
     * addAll throws on a null list, so data must not be null. notifyDataSetChanged then rebinds
     * every visible row with no per-item change animation.
     */
    public void updateUserList(List<Team> data) {
        userArrayList.clear();
        userArrayList.addAll(data);
        notifyDataSetChanged();
    }
}
