/*
 * Shows the signed-in user's header row: avatar, nickname, masked user name, level, label images,
 * three action buttons and six avatar choices. bind prefers a non-blank third-party avatar and
 * nickname from AccountStore over the UserInfo values. It also subscribes to AvatarChangedEvent to
 * reload the avatar and installs click and focus handlers. unbind clears images and texts and
 * drops the subscription. The presenter's listener receives two kinds of item from this holder:
 * the string "logout" on logout, and the UserInfo itself after an avatar choice changes its header
 * index, so listeners must tell them apart by type.
 */
package app.presenter2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Subscription;
import app.common.AnalysisUtil;
import app.common.CommonUtil;
import app.common.DialogManager;
import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.common.TextFormatter;
import app.event.AvatarChangedEvent;
import log.Logger;
import app.presenter.ItemActionListener;
import app.storage.AccountStore;
import kotlin.text.StringsKt;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.UserInfo;

public final class UserProfilePresenter extends BaseListPresenter {
    @Override
    public int getLayoutId() {
        return R.layout.list_item_header_user_profile;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new UserProfileViewHolder(view);
    }

    /**
     * This is an inner class, so it holds its presenter and can call getListener. Every view is
     * looked up once. Text views and menu items are null-checked before use because findViewById
     * returns null for ids missing from the layout.
     */
    public final class UserProfileViewHolder extends BaseViewHolder {
        /**
         * Set on each bind and released in unbind. Binding twice without unbind replaces it and
         * leaves the earlier subscription active.
         */
        public Subscription busSubscription;
        public final ImageView avatar;
        public final TextView nickName;
        public final TextView personalInfoButton;
        public final TextView userName;
        public final TextView settingButton;
        public final TextView level;
        public final ImageView labelImage1, labelImage2, labelImage3;
        public final TextView logoutButton;
        public final TextView menuText1;
        public final TextView menuText2;
        public final TextView menuText3;
        public final TextView menuText4;
        public final TextView menuText5;
        public final TextView menuText6;
        public final FrameLayout menuItem1;
        public final FrameLayout menuItem2;
        public final FrameLayout menuItem3;
        public final FrameLayout menuItem4;
        public final FrameLayout menuItem5;
        public final FrameLayout menuItem6;

        public UserProfileViewHolder(android.view.View view) {
            super(view);
            this.avatar = view.findViewById(R.id.titleimage);
            this.nickName = view.findViewById(R.id.nick_name);
            this.personalInfoButton = view.findViewById(R.id.bt_personal_info);
            this.userName = view.findViewById(R.id.user_name);
            this.settingButton = view.findViewById(R.id.bt_setting);
            this.level = view.findViewById(R.id.level);
            this.labelImage1 = view.findViewById(R.id.label_img1);
            this.labelImage2 = view.findViewById(R.id.label_img2);
            this.labelImage3 = view.findViewById(R.id.label_img3);
            this.logoutButton = view.findViewById(R.id.logout);
            this.menuText1 = view.findViewById(R.id.text_menu1);
            this.menuText2 = view.findViewById(R.id.text_menu2);
            this.menuText3 = view.findViewById(R.id.text_menu3);
            this.menuText4 = view.findViewById(R.id.text_menu4);
            this.menuText5 = view.findViewById(R.id.text_menu5);
            this.menuText6 = view.findViewById(R.id.text_menu6);
            this.menuItem1 = view.findViewById(R.id.user_top_menu1);
            this.menuItem2 = view.findViewById(R.id.user_top_menu2);
            this.menuItem3 = view.findViewById(R.id.user_top_menu3);
            this.menuItem4 = view.findViewById(R.id.user_top_menu4);
            this.menuItem5 = view.findViewById(R.id.user_top_menu5);
            this.menuItem6 = view.findViewById(R.id.user_top_menu6);
        }

        @Override
        public void bind(Object item) {
            if (item instanceof UserInfo) {
                AccountStore accountStore = AccountStore.getInstance(view.getContext());
                String thirdAvatar = accountStore.getThirdAvatar();
                // A stored third-party avatar takes precedence over the user's own one
                boolean isThird = true;
                // isThird ends up false exactly when the stored third-party avatar is non-null and
                // not blank, and that branch loads it instead of the user's head portrait.
                if (thirdAvatar != null && !StringsKt.isBlank(thirdAvatar)) {
                    isThird = false;
                }
                if (!isThird) {
                    ImageLoadHelper.INSTANCE.loadUrl(avatar, thirdAvatar);
                } else {
                    ImageLoadHelper.INSTANCE.loadUrl(avatar, ((UserInfo) item).getHead_portrait());
                }

                UserInfo user = (UserInfo) item;
                // The label images and the three image slots are handed together to
                // bindColumnLabels in the base class.
                bindColumnLabels(
                        user.getLabel_images(),
                        labelImage1,
                        labelImage2,
                        labelImage3
                );

                // The nickname follows the same rule: a null or blank third-party nickname falls
                // back to the one in UserInfo.
                String nickname = AccountStore.getInstance(view.getContext()).getThirdNickname();
                if (nickname == null || StringsKt.isBlank(nickname)) {
                    if (nickName != null) {
                        nickName.setText(user.getNick_name());
                    }
                } else {
                    if (nickName != null) {
                        nickName.setText(nickname);
                    }
                }

                if (userName != null) {
                    // The user name is shown only after passing through TextFormatter.maskPhone.
                    userName.setText(TextFormatter.maskPhone(user.getUser_name()));
                }
                if (level != null) {
                    level.setText(user.getLevel());
                }

                // Any AvatarChangedEvent reloads the avatar from the event's url. This replaces
                // whatever was loaded above, including a third-party avatar.
                busSubscription = EventBus.getInstance().subscribe(
                        AvatarChangedEvent.class, (event) -> ImageLoadHelper.INSTANCE.loadUrl(avatar, event.getAvatarUrl())
                );

                if (personalInfoButton != null) {
                    // The personal-info and settings buttons show a hint dialog and log it under
                    // "personal_info", with the hint text as the value.
                    personalInfoButton.setOnClickListener((v) -> {
                        DialogManager.INSTANCE.showCustomDialog(view.getContext(), CommonUtil.INSTANCE.getStringRes(R.string.personal_hint), null);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", CommonUtil.INSTANCE.getStringRes(R.string.personal_hint));
                    });
                }
                if (settingButton != null) {
                    settingButton.setOnClickListener((v) -> {
                        DialogManager.INSTANCE.showCustomDialog(view.getContext(), CommonUtil.INSTANCE.getStringRes(R.string.setting_hint), null);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", CommonUtil.INSTANCE.getStringRes(R.string.setting_hint));
                    });
                }
                if (logoutButton != null) {
                    // Logout resets the cache with false, raises the refresh flag and logs the
                    // event before handing "logout" to the listener, so the cache and flag are
                    // already set when the listener reacts.
                    logoutButton.setOnClickListener((v) -> {
                        CommonUtil.INSTANCE.resetCache(false);
                        CommonUtil.INSTANCE.setRefreshFlag(true);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", CommonUtil.INSTANCE.getStringRes(R.string.logout_hint));
                        ItemActionListener listener = getListener();
                        if (listener != null) {
                            listener.onItemClick("logout");
                        }
                    });
                }

                // Menu items 1 to 6 follow one pattern. A click tries to switch the avatar to
                // header n and logs the head-portrait-setting text with n appended. Focus toggles
                // menu text n through updateFocusState. The same index must appear in all three
                // places, or the hint and the switch refer to different headers.
                if (menuItem1 != null) {
                    menuItem1.setOnClickListener(v -> {
                        changeHeaderIndex(menuText1, (UserInfo) item, 1);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", CommonUtil.INSTANCE.getStringRes(R.string.head_portrait_setting) + "1");
                    });
                    menuItem1.setOnFocusChangeListener((v, hasFocus) -> updateFocusState(v, menuText1, hasFocus, 1, (UserInfo) item));
                }
                if (menuItem2 != null) {
                    menuItem2.setOnClickListener(v -> {
                        changeHeaderIndex(menuText2, (UserInfo) item, 2);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", CommonUtil.INSTANCE.getStringRes(R.string.head_portrait_setting) + "2");
                    });
                    menuItem2.setOnFocusChangeListener((v, hasFocus) -> updateFocusState(v, menuText2, hasFocus, 2, (UserInfo) item));
                }
                if (menuItem3 != null) {
                    menuItem3.setOnClickListener(v -> {
                        changeHeaderIndex(menuText3, (UserInfo) item, 3);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", CommonUtil.INSTANCE.getStringRes(R.string.head_portrait_setting) + "3");
                    });
                    menuItem3.setOnFocusChangeListener((v, hasFocus) -> updateFocusState(v, menuText3, hasFocus, 3, (UserInfo) item));
                }
                if (menuItem4 != null) {
                    menuItem4.setOnClickListener(v -> {
                        changeHeaderIndex(menuText4, (UserInfo) item, 4);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", CommonUtil.INSTANCE.getStringRes(R.string.head_portrait_setting) + "4");
                    });
                    menuItem4.setOnFocusChangeListener((v, hasFocus) -> updateFocusState(v, menuText4, hasFocus, 4, (UserInfo) item));
                }
                if (menuItem5 != null) {
                    menuItem5.setOnClickListener(v -> {
                        changeHeaderIndex(menuText5, (UserInfo) item, 5);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", CommonUtil.INSTANCE.getStringRes(R.string.head_portrait_setting) + "5");
                    });
                    menuItem5.setOnFocusChangeListener((v, hasFocus) -> updateFocusState(v, menuText5, hasFocus, 5, (UserInfo) item));
                }
                if (menuItem6 != null) {
                    menuItem6.setOnClickListener(v -> {
                        changeHeaderIndex(menuText6, (UserInfo) item, 6);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", CommonUtil.INSTANCE.getStringRes(R.string.head_portrait_setting) + "6");
                    });
                    menuItem6.setOnFocusChangeListener((v, hasFocus) -> updateFocusState(v, menuText6, hasFocus, 6, (UserInfo) item));
                }
            }
        }

        /**
         * Example: index 3 looks for "header_5x_3." in the current head portrait, and the trailing
         * dot keeps index 1 from matching a portrait containing header_5x_12. If the portrait
         * lacks that marker, the bound UserInfo is changed in place through setHeader_index, the
         * hint view is hidden and the same object goes to the listener. Otherwise nothing happens
         * beyond the log line.
         */
        public void changeHeaderIndex(View view, UserInfo userInfo, int index) {
            Logger.log("changeHeader " + index);
            // Only switch when the current avatar is not already this header
            if (!StringsKt.contains(userInfo.getHead_portrait(), "header_5x_" + index + ".", false)) {
                userInfo.setHeader_index(index);
                if (view != null) {
                    // INVISIBLE rather than GONE keeps the hint's space in the layout.
                    view.setVisibility(View.INVISIBLE);
                }

                ItemActionListener listener = getListener();
                if (listener != null) {
                    listener.onItemClick(userInfo);
                }
            }
        }

        @Override
        public void unbind() {
            // Texts and images are cleared here, but the click and focus listeners set in bind
            // stay until the next bind replaces them.
            ImageLoadHelper.INSTANCE.clear(avatar);
            ImageLoadHelper.INSTANCE.clear(labelImage1);
            ImageLoadHelper.INSTANCE.clear(labelImage2);
            ImageLoadHelper.INSTANCE.clear(labelImage3);
            if (nickName != null) {
                nickName.setText(null);
            }
            if (personalInfoButton != null) {
                personalInfoButton.setText(null);
            }
            if (userName != null) {
                userName.setText(null);
            }
            if (settingButton != null) {
                settingButton.setText(null);
            }
            if (level != null) {
                level.setText(null);
            }
            if (logoutButton != null) {
                logoutButton.setText(null);
            }

            if (menuText1 != null) {
                menuText1.setText(null);
            }
            if (menuText2 != null) {
                menuText2.setText(null);
            }
            if (menuText3 != null) {
                menuText3.setText(null);
            }
            if (menuText4 != null) {
                menuText4.setText(null);
            }
            if (menuText5 != null) {
                menuText5.setText(null);
            }
            if (menuText6 != null) {
                menuText6.setText(null);
            }

            // Releases the AvatarChangedEvent subscription made in bind.
            EventBus.getInstance().unsubscribe(busSubscription);
        }

        /**
         * v is the menu item, which is scaled to 1.05 with the pop_bg_on background on focus, and
         * view is its hint text. The hint shows only while the item has focus and the current head
         * portrait does not already contain "header_5x_" plus the index, the same test
         * changeHeaderIndex uses. In every other case it is INVISIBLE. For example, with a
         * portrait containing header_5x_2., item 2 keeps its hint hidden on focus while item 4
         * shows its hint.
         */
        public void updateFocusState(View v, View view, boolean hasFocus, int index, UserInfo userInfo){
            CommonUtil.applyFocusScale(v, hasFocus, 1.05f, R.drawable.pop_bg_on, 0);
            if (hasFocus) {
                if (!StringsKt.contains(userInfo.getHead_portrait(), "header_5x_" + index + ".", false)) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * These getters expose the six hint texts and the avatar view to code outside the holder.
         */
        public TextView getMenuText1() {
            return menuText1;
        }

        public TextView getMenuText2() {
            return menuText2;
        }

        public TextView getMenuText3() {
            return menuText3;
        }

        public TextView getMenuText4() {
            return menuText4;
        }

        public TextView getMenuText5() {
            return menuText5;
        }

        public TextView getMenuText6() {
            return menuText6;
        }

        public ImageView getAvatar() {
            return avatar;
        }
    }
}
