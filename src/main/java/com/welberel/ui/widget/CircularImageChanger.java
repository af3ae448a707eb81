/*
 * Shows one gender's avatars as a carousel: five image views sit at fixed x slots, and the centre
 * one is enlarged. buildView inflates the layout, works out the slots from the container size, and
 * wires the arrows, swipes and gender radios; showAvatar then fills the slots around the selected
 * index. A shift moves each view one slot with counted animations, moves the view leaving one edge
 * to the other edge with its new image, and reports the new index. The avatars list and
 * selectedAvatarIndex are shared state, and the index refers to the list currently shown.
 */
package com.welberel.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.welberel.enums.EnumAvatar;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.utils.UIHelper;
import com.welberel.ui.utils.RelativeLayoutTouchListener;

import java.util.ArrayList;
import java.util.List;

public class CircularImageChanger implements View.OnClickListener {
	/**
	 * Avatar width is its height times this value.
	 */
	private static final float AVATAR_HEIGHT_TO_WIDTH_COEF = 0.75f;
	private static final float CENTER_IMAGE_ENLARGE_COEF = 1.6f;

	/**
	 * Avatar height as a share of the container height.
	 */
	private static final float AVATAR_SIZE_RELATIVE_TO_CONTAINER = 0.8f;
	/**
	 * Also the number of slots on each side of the centre: the loops run from -2 to 2, giving five
	 * slots.
	 */
	private static final int VISIBLE_AVATARS_WHEN_STARTED = 2;
	private static final int ANIM_SHIFT_DURATION = 350;

	RelativeLayout contAvatars;
	RadioButton rbMale, rbFemale;

	boolean isLocked = false;
	/**
	 * Goes up when a shift animation starts and down when it ends; a swipe is ignored while this
	 * is above zero.
	 */
	int animRunningCount = 0;

	/**
	 * Slot x positions from buildView; moveImageLeft and moveImageRight find a view's slot by
	 * comparing its x with these values exactly.
	 */
	float pxLeftBehind, pxLeft, pxCenter, pxRight, pxRightBehind;

	/**
	 * Index into the avatars list currently shown.
	 */
	int selectedAvatarIndex;
	List<EnumAvatar> avatars, avatarsMale, avatarsFemale;
	List<ImageView> ivAvatars;
	Context context;
	RelativeLayout view;
	RelativeLayout.LayoutParams imgLayoutParams;
	private OnImageShiftListener onImageShiftListener;
	/**
	 * Last male avatar selected, saved when the female radio is checked, so switching back
	 * restores it.
	 */
	private EnumAvatar lastMaleAvatar;
	private EnumAvatar lastFemaleAvatar;
	private LayoutInflater inflater;

	public CircularImageChanger(Context context, EnumAvatar selectedAvatar) {
		this.context = context;
		avatarsMale = avatarsMale;
		avatarsFemale = avatarsFemale;
		// UNDEFINED falls back to M_1; avatars whose gender is neither 'M' nor 'F' go into neither
		// list.
		if (selectedAvatar == EnumAvatar.UNDEFINED) {
			selectedAvatar = EnumAvatar.M_1;
		}

		avatarsMale = new ArrayList<EnumAvatar>();
		avatarsFemale = new ArrayList<EnumAvatar>();
		for (EnumAvatar avatar : EnumAvatar.values()) {
			if (avatar.gender() == 'M') {
				avatarsMale.add(avatar);
			} else if (avatar.gender() == 'F') {
				avatarsFemale.add(avatar);
			}
		}
		// The male radio is checked in the layout, so the male list is shown first.
		avatars = avatarsMale;

		buildView();
		// Needs buildView first, because setAvatar uses the radios and the container that
		// buildView looks up.
		setAvatar(selectedAvatar);
	}

	public void setOnImageShiftListener(OnImageShiftListener onImageShiftListener) {
		this.onImageShiftListener = onImageShiftListener;
	}

	public void setAvatar(EnumAvatar avatar) {
		// The radio follows the avatar's gender. It is set first, so its listener remembers the
		// avatar of the list shown until now.
		if (avatar == null || avatar.gender() == 'M'){
			rbMale.setChecked(true);
			avatars = avatarsMale;
		}
		else {
			rbFemale.setChecked(true);
			avatars = avatarsFemale;
		}

		showAvatar(avatar);
	}

	public void buildView() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (RelativeLayout) inflater.inflate(R.layout.circular_image_changer, null);

		contAvatars = (RelativeLayout) view.findViewById(R.id.ContImgAvatars);
		// The sizes below come straight from these params, so the container needs pixel width and
		// height in its layout, not the negative MATCH_PARENT or WRAP_CONTENT constants.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contAvatars.getLayoutParams();
		contAvatars.setOnTouchListener(new RelativeLayoutTouchListener(new RelativeLayoutTouchListener.OnSwipeListener() {
			@Override
			public void onTopToBottom() {

			}

			@Override
			public void onRightToLeft() {
				onSwipeLeft();
			}

			@Override
			public void onLeftToRight() {
				onSwipeRight();
			}

			@Override
			public void onBottomToTop() {

			}
		}));

		int viewWidth = layoutParams.width;

		//--- Make the layout for each avatar
		float avatarHeight = (layoutParams.height * AVATAR_SIZE_RELATIVE_TO_CONTAINER);
		int avatarWidth = (int) (avatarHeight * AVATAR_HEIGHT_TO_WIDTH_COEF);

		// Set positions based on selected avatar
		int offsetWidth = (viewWidth / VISIBLE_AVATARS_WHEN_STARTED) - (avatarWidth / VISIBLE_AVATARS_WHEN_STARTED);
		pxLeftBehind = 0 - offsetWidth;
		pxLeft = 0;
		pxCenter = offsetWidth;
		pxRight = viewWidth - avatarWidth;
		pxRightBehind = viewWidth + offsetWidth - avatarWidth;

		// All five image views share this one params object.
		imgLayoutParams = new RelativeLayout.LayoutParams((int) avatarWidth, (int) avatarHeight);

		Button btnLeft = (Button) view.findViewById(R.id.ImgLeftArrow);
		btnLeft.setOnClickListener(this);

		Button btnRight = (Button) view.findViewById(R.id.ImgRightArrow);
		btnRight.setOnClickListener(this);

		rbMale = (RadioButton) view.findViewById(R.id.RadioMale);
		rbFemale = (RadioButton) view.findViewById(R.id.RadioFemale);
		RadioGroup radioType = (RadioGroup) view.findViewById(R.id.RadioGender);
		radioType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Saves the avatar of the list being left, then shows the remembered avatar of the
				// other list.
				EnumAvatar selectedAvatar = getSelectedAvatar();
				if (checkedId == R.id.RadioFemale){
					if (selectedAvatar.gender() == 'M'){
						lastMaleAvatar = selectedAvatar;
					}

					avatars = avatarsFemale;
					// If no female avatar has been remembered, this is null and showAvatar starts
					// at index 0.
					showAvatar(lastFemaleAvatar);
				}
				else {
					if (selectedAvatar.gender() == 'F'){
						lastFemaleAvatar = selectedAvatar;
					}

					avatars = avatarsMale;
					showAvatar(lastMaleAvatar);
				}
			}
		});
	}

	private void showAvatar(EnumAvatar avatar) {
		ivAvatars = new ArrayList<ImageView>();

		// If any avatars added, remove them
		contAvatars.removeAllViews();

		if (avatar != null) {
			selectedAvatarIndex = getAvatarIndex(avatar);
		} else {
			selectedAvatarIndex = 0;
		}

		// Five resource ids, ordered from the left-behind slot to the right-behind slot, with 0
		// for slots that fall outside the list.
		List<Integer> items = setAvatarsForView(avatar);

		// Left-behind image
		createImageView(pxLeftBehind, items.get(0));

		// Left image
		createImageView(pxLeft, items.get(1));

		// Center image
		ImageView centerView = createImageView(pxCenter, items.get(2));
		// Enlarged without using animRunningCount, so this does not block swipes.
		adjustViewSize(centerView, "scaleX", CENTER_IMAGE_ENLARGE_COEF, "scaleY", CENTER_IMAGE_ENLARGE_COEF);

		// Right image
		createImageView(pxRight, items.get(3));

		// Right-behind image
		createImageView(pxRightBehind, items.get(4));
	}

	private List<Integer> setAvatarsForView(EnumAvatar avatar) {
		List<Integer> items = new ArrayList<Integer>();
		// Example: index 0 in a list of five gives 0, 0 and then the resources of items 0, 1 and
		// 2.
		for (int i = -VISIBLE_AVATARS_WHEN_STARTED; i <= VISIBLE_AVATARS_WHEN_STARTED; i++) {
			if (avatar != null) {
				int avatarIndex = getAvatarIndex(avatar) + (i);
				if (avatarIndex >= 0 && avatarIndex < avatars.size()) {
					items.add(avatars.get(avatarIndex).getResource());
				}
				else {
					items.add(0);
				}
			} else {
				// With no avatar, index 0 is centred, so the list needs at least three entries.
				if(i >= 0){
					items.add(avatars.get(i).getResource());
				}
				else {
					items.add(0);
				}
			}
		}

		return items;
	}

	private ImageView createImageView(float x, int resource) {
		// When the context is not valid, nothing is added and null is returned, so ivAvatars can
		// hold fewer than five views.
		if(UIHelper.isValidContext(context)) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setAdjustViewBounds(true);
			imgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			imageView.setLayoutParams(imgLayoutParams);
			imageView.setX(x);
			Glide.with(context).load(resource).into(imageView);
			contAvatars.addView(imageView);
			ivAvatars.add(imageView);
			return imageView;
		}else {
			return null;
		}
	}

	public RelativeLayout getView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ImgLeftArrow) {
			onSwipeLeft();
		} else if (id == R.id.ImgRightArrow) {
			onSwipeRight();
		}
	}

	private void onSwipeLeft() {
		// The next index must exist: with size 5, index 3 moves to 4, but index 4 stays.
		if (selectedAvatarIndex + 2 <= avatars.size()) {

			// A shift waits until every animation of the previous shift has ended, so each view is
			// back exactly on a slot.
			if (!isLocked && animRunningCount <= 0) {
				isLocked = true;
				selectedAvatarIndex += 1;

				for (ImageView ivAvatar : ivAvatars) {
					moveImageLeft(ivAvatar);
				}

				isLocked = false;

				if (onImageShiftListener != null) {
					onImageShiftListener.onImageShift(selectedAvatarIndex);
				}
			}
		}
	}

	private void onSwipeRight() {
		if (selectedAvatarIndex != 0) {
			if (!isLocked && animRunningCount <= 0) {
				isLocked = true;
				selectedAvatarIndex -= 1;

				for (ImageView ivAvatar : ivAvatars) {
					moveImageRight(ivAvatar);
				}

				isLocked = false;

				if (onImageShiftListener != null) {
					onImageShiftListener.onImageShift(selectedAvatarIndex);
				}
			}
		}
	}

	/**
	 * selectedAvatarIndex has already been increased, so the image that wraps around gets the
	 * avatar two places right of the new centre.
	 */
	private void moveImageLeft(ImageView view) {
		// The view leaving on the left jumps to the right-behind slot without animation and gets a
		// new image, or none past the end of the list.
		if (view.getX() == pxLeftBehind) {
			view.setX(pxRightBehind);
			if (avatars.size() > selectedAvatarIndex + VISIBLE_AVATARS_WHEN_STARTED) {
				Glide.with(context).load(avatars.get(selectedAvatarIndex + VISIBLE_AVATARS_WHEN_STARTED).getResource()).into(view);
			} else {
				view.setImageResource(android.R.color.transparent);
			}

		} else if (view.getX() == pxLeft) {
			animateView(view, "x", pxLeftBehind);

		} else if (view.getX() == pxCenter) {
			// The view moving out of the centre shrinks back to scale 1, and the one moving in
			// grows to the centre size.
			animateSetView(view, "x", pxLeft, "scaleX", 1, "scaleY", 1);

		} else if (view.getX() == pxRight) {
			animateSetView(view, "x", pxCenter, "scaleX", CENTER_IMAGE_ENLARGE_COEF, "scaleY", CENTER_IMAGE_ENLARGE_COEF);

		} else if (view.getX() == pxRightBehind) {
			animateView(view, "x", pxRight);
		}
	}

	/**
	 * Mirror of moveImageLeft: the right-behind view wraps to the left-behind slot and gets the
	 * avatar two places left of the new centre.
	 */
	private void moveImageRight(ImageView view) {
		if (view.getX() == pxLeftBehind) {
			animateView(view, "x", pxLeft);

		} else if (view.getX() == pxLeft) {
			animateSetView(view, "x", pxCenter, "scaleX", CENTER_IMAGE_ENLARGE_COEF, "scaleY", CENTER_IMAGE_ENLARGE_COEF);

		} else if (view.getX() == pxCenter) {
			animateSetView(view, "x", pxRight, "scaleX", 1, "scaleY", 1);

		} else if (view.getX() == pxRight) {
			animateView(view, "x", pxRightBehind);

		} else if (view.getX() == pxRightBehind) {
			view.setX(pxLeftBehind);
			if (selectedAvatarIndex - VISIBLE_AVATARS_WHEN_STARTED >= 0) {
				Glide.with(context).load(avatars.get(selectedAvatarIndex - VISIBLE_AVATARS_WHEN_STARTED).getResource()).into(view);
			} else {
				view.setImageResource(android.R.color.transparent);
			}
		}
	}

	private void animateView(ImageView view, String propertyName, float pxNewPosition) {
		// Counted before start; the end listener decrements it, and Android calls onAnimationEnd
		// after a cancel as well.
		animRunningCount++;
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, pxNewPosition);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				animRunningCount--;
			}
		});

		animator.setDuration(ANIM_SHIFT_DURATION);
		animator.start();
	}

	private void animateSetView(ImageView view, String propertyName, float pxNewPosition, String scaleXPropertyName, float scaleX,
			String scaleYPropertyName, float scaleY) {
		// One count covers all three animators in the set.
		animRunningCount++;
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, propertyName, pxNewPosition), ObjectAnimator.ofFloat(view, scaleXPropertyName, scaleX),
				ObjectAnimator.ofFloat(view, scaleYPropertyName, scaleY)

		);

		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				animRunningCount--;
			}
		});

		set.setDuration(ANIM_SHIFT_DURATION);
		set.start();
	}

	/**
	 * Plays at the default animator duration.
	 */
	private void adjustViewSize(ImageView view, String scaleXPropertyName, float scaleX, String scaleYPropertyName, float scaleY) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, scaleXPropertyName, scaleX), ObjectAnimator.ofFloat(view, scaleYPropertyName, scaleY)
		);

		set.start();
	}

	public EnumAvatar getSelectedAvatar() {
		// Uses the list currently shown, so the avatar returned depends on which radio is checked.
		return avatars.get(selectedAvatarIndex);
	}

	/**
	 * Searches the list matching the avatar's gender by id, and returns 0 if there is no match.
	 */
	private int getAvatarIndex(EnumAvatar avatar) {

		List<EnumAvatar> listToSearch;

		if (avatar.gender() == 'M') {
			listToSearch = avatarsMale;
		} else {
			listToSearch = avatarsFemale;
		}

		for (int i = 0; i < listToSearch.size(); i++) {
			if (avatar.getId() == listToSearch.get(i).getId()) {
				return i;
			}
		}

		return 0; // Default value
	}

	public void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	public interface OnImageShiftListener {
		/**
		 * Receives the new index within the list currently shown.
		 */
		void onImageShift(int selectedAvatarIndex);
	}

	public int getSelectedAvatarIndex() {
		return selectedAvatarIndex;
	}
}
