/*
 * Binds a list of Babyname items to rows that show the name and a heart icon, and lets a tap
 * toggle the name as favorite. Each row's root view carries the name as its tag, set in
 * onBindViewHolder and read by the click listener in ViewHolder. A tap flips the state through the
 * shared StorageHelper, which persists it at once, then plays a like or unlike animation. Only the
 * like animation posts an OnFavoritedEvent on the app bus, after it finishes.
 */
package nl.lanvovan.babynamen.presentation.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.lanvovan.babynamen.R;
import nl.lanvovan.babynamen.domain.Babyname;
import nl.lanvovan.babynamen.event.OnFavoritedEvent;
import nl.lanvovan.babynamen.helper.StorageHelper;
import nl.lanvovan.babynamen.presentation.BabynamesApplication;

public class BabyListAdapter extends RecyclerView.Adapter<BabyListAdapter.ViewHolder> {
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    /**
     * Tension 4 makes the scale-up overshoot past full size before settling at 1.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);
    // Set the dataset
    private List<Babyname> mDataset;
    private StorageHelper mStorageHelper;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mRootView;
        public TextView mTextView;
        public ImageView mIcon;

        private StorageHelper mStorageHelper;

        /**
         * All holders share the adapter's StorageHelper, so a toggle in one row is seen by every
         * later bind.
         */
        public ViewHolder(View view, StorageHelper storageHelper) {
            super(view);
            // Store the root view
            mRootView = view;
            // Store the views
            mIcon = (ImageView) view.findViewById(R.id.favorited);
            mTextView = (TextView) view.findViewById(R.id.name);
            // Store the storagehelper
            mStorageHelper = storageHelper;

            // Handle a complete row click
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the name bound in onBindViewHolder; the holder keeps no position
                    // or item of its own.
                    String name = (String) v.getTag();

                    // Toggle favorited
                    boolean favorited = mStorageHelper.switchFavorited(name);

                    // Animate
                    if (favorited) {
                        animateLikeHeart(mIcon, name);
                    } else {
                        animateUnlikeHeart(mIcon);
                    }
                }
            });
        }
    }

    /**
     * Runs a 300 ms spin from 0 to 360 degrees, then a 300 ms scale from 0.2 to 1 on both axes
     * together, about 600 ms in total.
     */
    private static void animateLikeHeart(final ImageView view, final String name) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        rotationAnim.setDuration(300);
        rotationAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 1f);
        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);
        // The icon turns red only when the scale-up starts, so the spin still shows the old grey
        // heart.
        bounceAnimY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setImageResource(R.drawable.ic_heart_red);
            }
        });

        animatorSet.play(rotationAnim);
        animatorSet.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);

        // Fire the event to notify list
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted only once the whole set ends, so listeners react after the heart has
                // settled.
                BabynamesApplication.bus.post(new OnFavoritedEvent(name));
            }
        });

        animatorSet.start();
    }

    /**
     * Mirrors animateLikeHeart with the spin reversed from 360 to 0 and a grey icon.
     */
    private static void animateUnlikeHeart(final ImageView view) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 360f, 0f);
        rotationAnim.setDuration(300);
        rotationAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 1f);
        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);
        bounceAnimY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setImageResource(R.drawable.ic_heart_grey);
            }
        });

        animatorSet.play(rotationAnim);
        animatorSet.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);

        // Its end listener is empty, so unliking posts nothing on the bus.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        animatorSet.start();
    }


    // Provide a suitable constructor (depends on the kind of dataset)
    public BabyListAdapter(List<Babyname> myDataset, StorageHelper storageHelper) {
        // The list is kept by reference, so changes to it appear only after a notify call or a
        // rebind.
        mDataset = myDataset;
        mStorageHelper = storageHelper;
    }


    // Create new Views (invoked by the layout manager)
    @Override
    public BabyListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = inflater.inflate(R.layout.namerow, parent, false);

        ViewHolder vh = new ViewHolder(v, mStorageHelper);
        return vh;
    }

    // Replace the contents of a Views (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Babyname baby = mDataset.get(position);

        // Set the name as identifier in the views tag
        holder.mRootView.setTag(baby.getName());

        // Set textfield
        holder.mTextView.setText(baby.getName());

        // Set image
        if (mStorageHelper.isFavorited(baby.getName())) {
            // Both branches set the icon, since a recycled row may still show the heart of an
            // earlier name.
            holder.mIcon.setImageResource(R.drawable.ic_heart_red);
        } else {
            holder.mIcon.setImageResource(R.drawable.ic_heart_grey);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Size of the dataset list given at construction.
        return mDataset.size();
    }


}
