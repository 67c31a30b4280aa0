/*
 * Shows the members already on a team as rows with a name, phone, document id, verified and vetted
 * labels, a picture and a delete button that hands the member back to UpdatedTeamListActivity with
 * a false flag. Rows have stable ids taken from the hash of each member's document id.
 * updateUserList compares the current list with the new one through DiffUtil, then replaces the
 * contents and sends only the found inserts, removals, moves and changes to the RecyclerView. A
 * null update clears everything instead.
 */
package com.brivevik.truesa.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivevik.truesa.R;
import com.brivevik.truesa.model.Team;
import com.brivevik.truesa.ui.activity.teamcheckin.UpdatedTeamListActivity;
import com.brivevik.truesa.utils.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

// Team members list adapter

public class TeamViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * TeamDiffCallback holds a reference to this same list, not a copy, so its old side is only
     * valid until the list is cleared.
     */
    private ArrayList<Team> userArrayList = new ArrayList<>();

    // ViewHolder for team member items
    static class RecyclerViewViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvMobileNumber, tvDocumentId, tvUserIdentified, tvVettingStatus;
        ImageButton btnDelete;
        ImageView profile_image;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvMobileNumber = itemView.findViewById(R.id.tvMobileNumber);
            tvDocumentId = itemView.findViewById(R.id.tvDocumentId);
            tvUserIdentified = itemView.findViewById(R.id.tvUserIdentified);
            tvVettingStatus = itemView.findViewById(R.id.tvVettingStatus);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            profile_image = itemView.findViewById(R.id.profile_image);
        }
    }

    public TeamViewAdapter(Context context) {
        this.context = context;
        // With stable ids, getItemId must give the same value for the same member across updates,
        // which is why it prefers the document id over the position.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.team_list_item, parent, false);
        return new RecyclerViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions and null entries leave the row as it was last bound instead of
        // throwing.
        if (position < 0 || position >= userArrayList.size()) return;

        Team user = userArrayList.get(position);
        if (user == null) return;

        RecyclerViewViewHolder vh = (RecyclerViewViewHolder) holder;

        // Each part is trimmed, and then the joined result is trimmed too: " Ann " with no last
        // name gives "Ann", and two missing names give "", which starts the true-id fallback.
        String fullName = ((user.getFirstName() != null ? user.getFirstName().trim() : "") + " " +
                (user.getLastName() != null ? user.getLastName().trim() : "")).trim();

        if (fullName.isEmpty()) {
            fullName = ((user.getTrueidName() != null ? user.getTrueidName().trim() : "") + " " +
                    (user.getTrueidLastName() != null ? user.getTrueidLastName().trim() : "")).trim();
            // The true-id name goes through the same trimming and apostrophe removal, and "# NA"
            // appears only when both name pairs are blank.
            vh.tvName.setText(fullName.isEmpty() ? "# NA" : fullName.replace("'", ""));
        } else {
            vh.tvName.setText(fullName.replace("'", ""));
        }

        // A null or whitespace-only phone shows "-". Any other value is shown untrimmed with
        // apostrophes removed, and the document id below follows the same rule.
        vh.tvMobileNumber.setText(
                user.getPhone() != null && !user.getPhone().trim().isEmpty()
                        ? user.getPhone().replace("'", "") : "-");

        vh.tvDocumentId.setText(
                user.getDocumentId() != null && !user.getDocumentId().trim().isEmpty()
                        ? user.getDocumentId().replace("'", "") : "-");

        if (user.isVerified()) {
            vh.tvUserIdentified.setText(context.getResources().getString(R.string.str_verified));
            vh.tvUserIdentified.setTextColor(context.getColor(R.color.c2g_blue));
        } else {
            vh.tvUserIdentified.setText(context.getResources().getString(R.string.str_not_verified));
            vh.tvUserIdentified.setTextColor(context.getColor(R.color.colorPrimaryBrivevik));
        }

        if (user.isVetted()) {
            vh.tvVettingStatus.setText(context.getResources().getString(R.string.str_vetted));
            vh.tvVettingStatus.setTextColor(context.getColor(R.color.c2g_blue));
        } else {
            vh.tvVettingStatus.setText(context.getResources().getString(R.string.str_not_vetted));
            vh.tvVettingStatus.setTextColor(context.getColor(R.color.colorPrimaryBrivevik));
        }

        String pictureUrl = user.getPictureUrl();
        // A blank URL is treated like a missing one and sets the placeholder without starting a
        // load.
        if (pictureUrl != null && !pictureUrl.trim().isEmpty()) {
            Glide.with(context)
                    .load(pictureUrl)
                    .placeholder(R.drawable.placeholder2)
                    .error(R.drawable.placeholder2)
                    .into(vh.profile_image);
        } else {
            vh.profile_image.setImageResource(R.drawable.placeholder2);
        }

        // The listener is set again on every bind so it deletes the member this row now shows.
        vh.btnDelete.setOnClickListener((v) -> {
            AnalyticsHelper.logButtonClickEvent("Delete", "Team List");
            ((UpdatedTeamListActivity) context).onClick(user, false);
        });
    }

    @Override
    public int getItemCount() {
        return userArrayList != null ? userArrayList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The document id's int hash widens to long. A member with no document id falls back to
        // its position, and a position outside the list gets NO_ID.
        if (position >= 0 && position < userArrayList.size()) {
            Team user = userArrayList.get(position);
            if (user != null && user.getDocumentId() != null) {
                return user.getDocumentId().hashCode();
            }
            return position;
        }
        return RecyclerView.NO_ID;
    }

    /**
     * A null update clears the rows and redraws everything instead of running a diff.
     */
    public void updateUserList(List<Team> data) {
        if (data == null) {
            userArrayList.clear();
            notifyDataSetChanged();
            return;
        }

        // The diff has to run before the clear, because the callback reads the live list as its
        // old side. Dispatching after addAll lets rebound rows read the new members.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new TeamDiffCallback(userArrayList, data));
        userArrayList.clear();
        userArrayList.addAll(data);
        diffResult.dispatchUpdatesTo(this);
    }

    // DiffUtil callback for efficient list updates
    private static class TeamDiffCallback extends DiffUtil.Callback {
        private final List<Team> oldList;
        private final List<Team> newList;

        TeamDiffCallback(List<Team> oldList, List<Team> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList != null ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newList != null ? newList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Team oldTeam = oldList.get(oldItemPosition);
            Team newTeam = newList.get(newItemPosition);

            if (oldTeam == null || newTeam == null)
                return oldTeam == newTeam;

            // A member whose old document id is null never matches anything, so it shows up as
            // removed and inserted rather than changed. For example, old id "A1" against new id
            // "A1" matches even when the names differ.
            return oldTeam.getDocumentId() != null &&
                    oldTeam.getDocumentId().equals(newTeam.getDocumentId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Team oldTeam = oldList.get(oldItemPosition);
            Team newTeam = newList.get(newItemPosition);

            // Two null entries count as equal, and one null against a member does not.
            if (oldTeam == null || newTeam == null)
                return oldTeam == newTeam;

            // Verification, vetting, names, true-id names, phone and picture URL decide whether a
            // matched row is rebound.
            return oldTeam.isVerified() == newTeam.isVerified() &&
                    oldTeam.isVetted() == newTeam.isVetted() &&
                    safeEquals(oldTeam.getFirstName(), newTeam.getFirstName()) &&
                    safeEquals(oldTeam.getLastName(), newTeam.getLastName()) &&
                    safeEquals(oldTeam.getTrueidName(), newTeam.getTrueidName()) &&
                    safeEquals(oldTeam.getTrueidLastName(), newTeam.getTrueidLastName()) &&
                    safeEquals(oldTeam.getPictureUrl(), newTeam.getPictureUrl()) &&
                    safeEquals(oldTeam.getPhone(), newTeam.getPhone());
        }

        private boolean safeEquals(String a, String b) {
            // Strings match when they are equal or when both are null, so null against "" counts
            // as a change.
            return a != null ? a.equals(b) : b == null;
        }
    }
}
