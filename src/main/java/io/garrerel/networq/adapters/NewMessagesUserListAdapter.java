/*
 * Binds AllContactsUserModel contacts to RecyclerView cards from new_messages_user_list_item and
 * can update the shown list in place with animations. onBindViewHolder fills the name, job line,
 * profile picture, company logo and footer colour for one position, using defaults where a field
 * fails the emptiness check. animateTo reshapes the held list into a new one in three passes:
 * removals, then additions, then moves. Each pass works through removeItem, addItem or moveItem,
 * which change the list and notify RecyclerView of that exact change. The held list is the
 * caller's own, so these edits change it too.
 */
package io.garrerel.networq.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.garrerel.networq.R;
import io.garrerel.networq.model.AllContactsUserModel;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewMessagesUserListAdapter extends RecyclerView.Adapter<NewMessagesUserListAdapter.ViewHolder> {

    /**
     * Final reference to the caller's list; animateTo and the item methods change its contents,
     * never the reference.
     */
    private final ArrayList<AllContactsUserModel> mDataset;
    private Context mContext;

    DisplayImageOptions options;
    ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener = new NewMessagesUserListAdapter.AnimateFirstDisplayListener();

    // Provide a suitable constructor (depends on the kind of dataset)
    public NewMessagesUserListAdapter(ArrayList<AllContactsUserModel> myDataset, ImageLoader imageLoader, Context c) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        mContext = c;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NewMessagesUserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                    int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_messages_user_list_item, parent, false);
        NewMessagesUserListAdapter.ViewHolder vh = new NewMessagesUserListAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(NewMessagesUserListAdapter.ViewHolder holder, final int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.temp10FullNameTextView.setText(mDataset.get(position).getUserFullName());

        if(HelperFunction.checkStringEmpty(mDataset.get(position).getJobTitle()) && (HelperFunction.checkStringEmpty(mDataset.get(position).getCompanyName()))){
            // Both the job title and the company must pass the check to show "X at Y"; otherwise
            // the line is blanked so a recycled card does not keep old text.
            holder.temp10JobTitleTextView.setText(mDataset.get(position).getJobTitle()+" at "+mDataset.get(position).getCompanyName());
        }else{
            holder.temp10JobTitleTextView.setText("");
        }

        if(HelperFunction.checkStringEmpty(mDataset.get(position).getImageURL())){
            // The profile picture URL is the server base URL, then the image base path, then the
            // stored relative path.
            imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + mDataset.get(position).getImageURL(), holder.temp10ProfilePicImageView, getDisplayOptions(), animateFirstListener);
        }else{
            holder.temp10ProfilePicImageView.setImageResource(R.drawable.default_profile);
        }

        if(HelperFunction.checkStringEmpty(mDataset.get(position).getCompanyLogoURL())){
            imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + mDataset.get(position).getCompanyLogoURL(), holder.temp10CompanyLogoImageView, getDisplayOptions(), animateFirstListener);
            // Alpha is set back to 1 because a recycled holder may still carry the 0 set in the
            // else branch.
            holder.temp10CompanyLogoImageView.setAlpha(1.0f);
        }else{
            holder.temp10CompanyLogoImageView.setImageResource(R.drawable.networq_logo);
            // Alpha 0 hides the placeholder logo while keeping its space in the layout.
            holder.temp10CompanyLogoImageView.setAlpha(0.0f);
        }

        if(HelperFunction.checkStringEmpty(mDataset.get(position).getColor())) {
            // The colour string is parsed as a decimal int and used directly as an ARGB colour, so
            // "-65536" gives opaque red; a hex string such as "#ff0000" throws
            // NumberFormatException.
            holder.temp10bCardFooterLinearLayout.setBackgroundColor(Integer.parseInt(mDataset.get(position).getColor()));
        }else{
            // Light grey footer used when no colour is stored.
            holder.temp10bCardFooterLinearLayout.setBackgroundColor(Color.parseColor("#d9d9d9"));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static DisplayImageOptions getDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.networq_logo)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.circle_photo)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();

        return options;

    }

    /**
     * Fades each URI in over 500 ms on its first completed load only, remembering URIs in a static
     * list shared by every instance of this adapter class.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * The order matters: removals leave only models that are present in the new list, so for a new
     * list without duplicates each addItem index stays within bounds. Additions then insert
     * missing models at their target index, and moves put the rest in order. Example: going from
     * [A,B,C] to [C,A,D] removes B to give [A,C], adds D at 2 to give [A,C,D], then moves A from 0
     * to 1 to give [C,A,D].
     */
    public void animateTo(ArrayList<AllContactsUserModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(ArrayList<AllContactsUserModel> newModels) {
        // Walks backwards so that removing index i does not shift the indices still to be visited;
        // membership is decided by the model's equals through contains.
        for (int i = mDataset.size() - 1; i >= 0; i--) {
            final AllContactsUserModel model = mDataset.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(ArrayList<AllContactsUserModel> newModels) {
        // Walks forwards so that, by index i, every earlier new model is already in place; with no
        // duplicates in the new list, i never exceeds the current size.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final AllContactsUserModel model = newModels.get(i);
            if (!mDataset.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(ArrayList<AllContactsUserModel> newModels) {
        // Walks from the end and moves each model found at another index to its target index; a
        // model missing from the held list has indexOf -1 and is skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final AllContactsUserModel model = newModels.get(toPosition);
            final int fromPosition = mDataset.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Each of these three methods edits the list first and then sends the matching notification,
     * so RecyclerView reads data that already reflects the change.
     */
    public AllContactsUserModel removeItem(int position) {
        final AllContactsUserModel model = mDataset.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, AllContactsUserModel model) {
        mDataset.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // toPosition is an index into the list after the removal, so the model ends up exactly
        // where notifyItemMoved reports it.
        final AllContactsUserModel model = mDataset.remove(fromPosition);
        mDataset.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView temp10FullNameTextView, temp10JobTitleTextView;
        public ImageView temp10ProfilePicImageView, temp10CompanyLogoImageView;
        public LinearLayout temp10bCardFooterLinearLayout;

        /**
         * Looks up each child view once per inflated card, so each bind reuses the references.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            temp10FullNameTextView = (TextView) itemLayoutView.findViewById(R.id.temp10FullNameTextView);
            temp10JobTitleTextView = (TextView) itemLayoutView.findViewById(R.id.temp10JobTitleTextView);

            temp10ProfilePicImageView = (ImageView) itemLayoutView.findViewById(R.id.temp10ProfilePicImageView);
            temp10CompanyLogoImageView = (ImageView) itemLayoutView.findViewById(R.id.temp10CompanyLogoImageView);

            temp10bCardFooterLinearLayout = (LinearLayout) itemLayoutView.findViewById(R.id.temp10bCardFooterLinearLayout);
        }
    }
}
