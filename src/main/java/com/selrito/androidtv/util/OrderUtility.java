/*
 * Runs the purchase flow for product packages. It fetches a product list, shows a package dialog,
 * and then takes one of two routes. The first route creates alipay and wechat orders together,
 * shows their QR codes and polls recent orders every 3 s. The second creates one server order and
 * passes it to a channel-specific payment SDK or activity. Entry points set the static context,
 * callback, selected product and price index, and later handlers and SDK callbacks read them.
 * Every success path ends in qrcPaySuccess. Activity results must be forwarded through
 * onActivityResultForOrder.
 */
package com.selrito.androidtv.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coocaa.ccapi.CcApi;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.cynovia.alipay.AlipayUtility;
import com.cynovia.coocaa.CoocaaConfig;
import com.cynovia.wechatpay.WechatUtility;
import com.cynovia.xiaomi.XiaoMiConfig;
import com.konka.tvpay.KKPayClient;
import com.konka.tvpay.data.builder.KonkaPayOrderBuilder;
import com.letv.tvos.paysdk.appmodule.pay.model.BaseParamsModel;
import com.letv.tvos.paysdk.interfaces.OnLePayListener;
import com.letv.tvos.sdk.LetvSdk;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.OrderHistoryActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.AliOrderData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.CreateMultipleOrderInfo;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.entity.PointOrderResultData;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.ProductPriceData;
import com.selrito.androidtv.entity.SignInfo;
import com.selrito.androidtv.util.CommonUtility.OnDialogMenuAction;
import com.selrito.androidtv.util.ImageUtility.OnLoadImageListener;
import com.selrito.androidtv.widget.ProductBtnLayout;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All state is static, so only one order flow is tracked at a time. A second entry call overwrites
 * the context, callback, selection and dialogs of the first.
 */
@SuppressLint("HandlerLeak")
public class OrderUtility {

	private final static String TAG = "OrderUtility";

	/**
	 * Context from the latest entry call. Payment launchers cast it to Activity or CommonActivity,
	 * and success and failure dialogs are shown on it.
	 */
	private static Context mContext;

	/**
	 * Callback from the latest entry call. Cancel and success paths report through this field, not
	 * through the parameter given to the dialog that triggered them.
	 */
	private static OnDialogMenuAction mOnMenuAction;

	/**
	 * Sign data of the latest alipay and wechat orders. mHandler keeps it so it can re-request a
	 * failed QR image without the original order response.
	 */
	private static SignInfo mAliSignInfo;
	private static SignInfo mWexinSignInfo;

	/**
	 * Number of QR fetches per method for the current pay dialog. createMultipleOrderMethod resets
	 * it to 0, and mHandler uses it to allow at most one retry.
	 */
	private static int aliRequestQrcNum = 0;
	private static int weiXinRequestQrcNum = 0;

	/**
	 * The latest dialog of each kind, kept so qrcPaySuccess can close whichever one is still
	 * showing. The polling runnable dismisses commonPayDialog on timeout.
	 */
	private static Dialog commonProductDialog;
	private static Dialog commonPayDialog;
	private static Dialog orderCancelDialog;

	private static ProductItemData mSelectedProduct;// 当前选择的产品信息
	/**
	 * Index into mSelectedProduct's price list, not a period. It is set on click (0 or 1 in the
	 * two-button dialogs) or by the period match in showInterruptPackageDialog, and qrcPaySuccess
	 * reads it for the sale text.
	 */
	private static int mSelectedPriceIndex;
	/**
	 * Period string from showOrderForSale. showInterruptPackageDialog compares it with each
	 * price's getItemPeriod().
	 */
	private static String forSaleProductTime;

	/**
	 * Single handler for QR responses (what 9008 and 9009). createMHandler builds it lazily and
	 * later pay dialogs reuse it.
	 */
	private static Handler mHandler;

	/**
	 * QR image views of the current pay dialog. mHandler writes fetched bitmaps into them through
	 * these fields.
	 */
	private static ImageView mAliQrcImg;
	private static ImageView mWeiXinQrcImg;
	/**
	 * Runs the result-polling runnable and is built when the class initializes.
	 */
	private static Handler orderHanlder = new Handler();

	/**
	 * Pay type of the last third-party order the server created; -1 means none. It decides which
	 * result parser onActivityResultForOrder uses.
	 */
	private static int g_payType = -1;

	/**
	 * Focus zoom animation built on the first focus and shared by later sale dialogs.
	 */
	private static Animation scaleBigAnimation;

	/**
	 * Public hook to stop the 3-second result polling from outside this class. Removing a runnable
	 * that is not queued does nothing.
	 */
	public static void removeRunnabel() {
		if (orderHanlder != null && orderResultRunnable != null) {
			orderHanlder.removeCallbacks(orderResultRunnable);
		}
	}

	/**
	 * 第三方支付结果回调，按当前支付类型分发
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResultForOrder(int requestCode, int resultCode, Intent data) {
		// Only pay types that finish through an activity result are routed here. Types 4, 6 and 7
		// report through SDK callbacks and fall to default, and so does -1 after a new selection
		// has reset it.
		switch (g_payType) {
		case 5:// 康佳-支付返回
			onActivityResultForKonka(requestCode, resultCode, data);
			break;
		case 13:// 当贝
			onActivityResultForDangbei(requestCode, resultCode, data);
			break;
		case 12:// DOMY支付返回
			onActivityResultForDomy(requestCode, resultCode, data);
			break;
		case 8:
			onActivityResultForHisense(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}

	/**
	 * Set by startKonkaOrder and cleared by the first result handled in onActivityResultForKonka.
	 */
	private static KKPayClient mmKKPayClient;

	private static void onActivityResultForKonka(int requestCode, int resultCode, Intent data) {
		int chanel = AppContext.getChannelID();
		// Results are handled only on channel 1002, the channel that clickCommonOrderSelectProduct
		// maps to pay type 5.
		if (1002 == chanel) {
			if (mmKKPayClient != null) {
				// The client is cleared before anything else, so any later result for the same
				// payment finds it null and is skipped.
				mmKKPayClient = null;
                new KKPayClient.KKPayResult(requestCode, resultCode, data) {

					@Override
					public void onPaySucceed(String requestCode, String requestWord) {
						// 支付成功
						Log.d(TAG, "orderPaySucced");
						// Takes the same success path as the QR flow: it closes the dialogs and
						// notifies the stored callback.
						qrcPaySuccess();
					}

					@Override
					public void onPayFailure(String requestCode, String requestWord) {
						// 支付失败
						Log.d(TAG, "onPayFailure");
						// The SDK's requestWord is shown as the failure text.
						CommonUtility.showAnyKeyDismissFailedDialog(mContext, requestWord);
					}

					@Override
					public void onPayCancel(String requestCode, String requestWord) {
						// 支付取消
						Log.d(TAG, "onPayCancel");

					}

				};
			}
		}
	}

	/**
	 * 生成促销订单
	 * 
	 * @param context
	 * @param onMenuAction
	 * @param productId
	 * @param orderTime
	 */
	public static void showOrderForSale(Context context, OnDialogMenuAction onMenuAction, String productId,
			String orderTime) {
		// Stored before the fetch because showInterruptPackageDialog runs later, from the response
		// handler, and reads it to find the matching price.
		forSaleProductTime = orderTime;
		// Program and column are null here, so only the product ID selects the package. The rec
		// type routes the response to the sale dialog.
		getProductPackageBase(context, onMenuAction, null, null, productId, false, productDilogType_rec);
	}

	/**
	 * 购买普通产品包
	 * 
	 * @param context
	 * @param onMenuAction
	 * @param programID
	 * @param columnId
	 * @param productID
	 * @param isIncludeAll
	 */
	public static void orderProduct(Context context, OnDialogMenuAction onMenuAction, String programID,
			String columnId, String productID, boolean isIncludeAll) {
		// The common type lets the product count choose between the two-package and single-package
		// dialogs.
		getProductPackageBase(context, onMenuAction, programID, columnId, productID, isIncludeAll,
				productDilogType_common);
	}

	/**
	 * 积分兑换
	 * 
	 * @param context
	 * @param onMenuAction
	 * @param productId
	 */
	public static void orderProductByPointExchange(Context context, OnDialogMenuAction onMenuAction, String productId) {
		// Anonymous users get the account dialog instead of the exchange. clickable is set back
		// here because no request is sent that would reset it.
		if (AppContext.isAnon()) {
			// 匿名用户弹出登录界面
			LoginOrRegisterUtility.showAccountOptDialog(context, onMenuAction, 1,
					context.getResources().getString(R.string.person_user_point_anonymous));
			AppContext.clickable = true;
		} else {
			// Empty strings are passed for program and column, unlike the nulls sent by
			// showOrderForSale.
			getProductPackageBase(context, onMenuAction, "", "", productId, false, productDilogType_point);
		}

	}

	/**
	 * Selectors that tell getProductPackageBase which dialog to build once the product list
	 * arrives.
	 */
	private static int productDilogType_common = 0;
	private static int productDilogType_rec = 1;
	private static int productDilogType_point = 2;

	/**
	 * Shared fetch for all three entry points. It blocks clicks, shows progress, requests the
	 * package list, and in the response restores clickable and progress before picking a dialog by
	 * dilogType and product count.
	 */
	private static void getProductPackageBase(final Context context, final OnDialogMenuAction onMenuAction,
			final String programID, final String columnId, final String productID, final boolean isIncludeAll,
			final int dilogType) {
		// Stored for callbacks that have no context of their own, such as qrcPaySuccess and the
		// polling handlers.
		mContext = context;
		mOnMenuAction = onMenuAction;

		AppContext.clickable = false;
		onMenuAction.showProgess();

		Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				AppContext.clickable = true;
				onMenuAction.dismissProgess();
				ProductListData listData = (ProductListData) msg.obj;
				// A what of 0 with an empty list falls through to the last branch, which shows the
				// server message as a failure.
				if (msg.what == 0 && listData.getProductList().size() > 0) {// 获取成功，默认展示需要购买权限的产品包
					if (AppContext.isNeedOTTLogin()) {
						// The token from the response replaces the stored one only when OTT login
						// is needed and the token is non-empty.
						if (CommonUtility.strNotNull(listData.getToken())) {
							AppContext.setsToken(listData.getToken());
						}
					}

					ArrayList<ProductItemData> currentProcuts = listData.getProductList();
					if (dilogType == productDilogType_rec) {
						showInterruptPackageDialog(context, onMenuAction, currentProcuts, listData.getUserBalance());
					} else if (dilogType == productDilogType_point) {
						showPointExchangeDialog(context, onMenuAction, currentProcuts);
					} else {
						// Two or more products go to the two-package dialog, which still requires
						// product "2" among them. Exactly one goes to the single dialog.
						if (currentProcuts.size() > 1) {
							showCommonProductsDialog(context, onMenuAction, currentProcuts, listData.getUserBalance());
						} else {
							showSinglePackageDialog(context, onMenuAction, currentProcuts, listData.getUserBalance());
						}
					}

				} else if (msg.what == 41054) {
					if (context instanceof OrderActivity) {

						if (!"2".equals(productID)) {

							// The product's position in productPackageIDs picks the list page,
							// passed one-based. An ID at index 0 opens page 1, and an ID missing
							// from the array opens nothing.
							for (int i = 0; i < AppContext.productPackageIDs.length; i++) {
								String currentID = AppContext.productPackageIDs[i];
								if (currentID.equals(productID)) {

									ProgramListActivity.actionStart(context, Integer.valueOf(i + 1));
									break;
								}
							}
						} else {
							// Product "2" returns result code 10002 to the caller and closes
							// OrderActivity.
							Intent resultIntent = new Intent();
							((CommonActivity) context).setResult(10002, resultIntent);
							((CommonActivity) context).finish();

						}

					} else {
						CommonUtility.showAnyKeyDismissSuccessDialog(context, listData.getReturnMsg());
					}

				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(context, listData.getReturnMsg());
				}
			}
		};
		// isIncludeAll is forced to false when isHideShowThem is true.
		HttpUtility.getProductPackageData(handler, programID, columnId, productID, true,
				(AppContext.isHideShowThem() ? false : isIncludeAll));
	}

	/**
	 * 积分兑换
	 * 
	 * @param context
	 * @param onMenuAction
	 * @param productID
	 * @param selectedTime
	 */
	public static void orderPayByScore(final Context context, final OnDialogMenuAction onMenuAction,
			final String productID, final int selectedTime) {
		// Exchanges points for a product period. The point dialog calls it only after its own
		// balance check passes.
		mContext = context;
		mOnMenuAction = onMenuAction;
		onMenuAction.showProgess();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onMenuAction.dismissProgess();
				AppContext.clickable = true;
				// Only a what of 0 counts as success. Any other value expects msg.obj to be a
				// PointOrderResultData holding the error message.
				if (msg.what == 0) {
					CommonUtility.showAnyKeyDismissSuccessDialog(context,
							context.getResources().getString(R.string.point_exchange_success));
				} else {
					PointOrderResultData pointOrderInfo = (PointOrderResultData) msg.obj;
					CommonUtility.showAnyKeyDismissFailedDialog(context, pointOrderInfo.getReturnMsg());
				}
				// The page refreshes after either outcome, so the shown points follow the server.
				onMenuAction.pageRefresh();

			}
		};
		sendPayByScoreRequest(handler, productID, selectedTime);
	}

	/**
	 * 展示普通产品包dialog
	 * 
	 * @param context
	 * @param productList
	 */
	@SuppressWarnings("unused")
	private static Dialog showCommonProductsDialog(Context context, OnDialogMenuAction onMenuAction,
			ArrayList<ProductItemData> productList, double walletBalance) {
		// Returns the shown dialog, or null when the list does not hold both packages or any step
		// throws. Exceptions are logged, not rethrown.
		Dialog dialog = null;
		try {
			mContext = context;
			mOnMenuAction = onMenuAction;
			if (productList == null || productList.size() < 2) {
				CommonUtility.showAnyKeyDismissFailedDialog(context,
						context.getString(R.string.dialog_package_get_error));
				return null;
			}

			// A为栏目产品，B为全部产品（ID为2）
			ProductItemData productA = null;
			ProductItemData productB = null;
			// Product "2" becomes B and any other becomes A; with more than two products, the last
			// non-"2" product wins. Two products without "2" leave B null and reach the error
			// below.
			for (Iterator it = productList.iterator(); it.hasNext();) {
				ProductItemData product = (ProductItemData) it.next();
				if ("2".equals(product.getProductID())) {
					productB = product;
				} else {
					productA = product;
				}
			}

			// Each package needs at least two prices, because the buttons read indexes 0 and 1.
			if (productA == null || productB == null || productA.getPriceList().size() < 2
					|| productB.getPriceList().size() < 2) {
				CommonUtility.showAnyKeyDismissFailedDialog(context,
						context.getString(R.string.dialog_package_get_error));
				return null;
			}

			// 自己创建对话框
			dialog = new Dialog(context, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_common_product_package_layout);
			LayoutParams lp = dialog.getWindow().getAttributes();
			lp.height = LayoutParams.MATCH_PARENT;
			lp.width = LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(lp);

			// 获取A产品相关数据
			ImageView productImgA = dialog.findViewById(R.id.product_img_column);
			TextView productTitleA = dialog.findViewById(R.id.product_title_column);
			TextView productDescA = dialog.findViewById(R.id.product_desc_column);
			ProductBtnLayout productBtnAMonth = dialog.findViewById(R.id.product_btn_column_month);
			ProductBtnLayout productBtnAYear = dialog.findViewById(R.id.product_btn_column_year);

			// The icon index is the product ID minus 2, so "2" maps to drawable 0 and "5" to
			// drawable 3. A non-numeric ID throws, and the catch returns null.
			productImgA.setImageResource(ImageUtility.topicIocnDrawables[Integer.parseInt(productA.getProductID()) - 2]);
			productTitleA.setText(productA.getProductName());
			productDescA.setText(productA.getDescription());

			ProductPriceData priceA1 = productA.getPriceList().get(0); // 包月
			ProductPriceData priceA2 = productA.getPriceList().get(1); // 包年

			productBtnAMonth.bindData(priceA1);
			productBtnAYear.bindData(priceA2);

			// 获取B产品相关数据
			ImageView productImgB = dialog.findViewById(R.id.product_img_all);
			TextView productTitleB = dialog.findViewById(R.id.product_title_all);
			TextView productDescB = dialog.findViewById(R.id.product_desc_all);
			ProductBtnLayout productBtnBMonth = dialog.findViewById(R.id.product_btn_all_month);
			ProductBtnLayout productBtnBYear = dialog.findViewById(R.id.product_btn_all_year);

			productImgB.setImageResource(ImageUtility.topicIocnDrawables[Integer.parseInt(productB.getProductID()) - 2]);
			productTitleB.setText(productB.getProductName());
			productDescB.setText(productB.getDescription());

			ProductPriceData priceB1 = productB.getPriceList().get(0); // 包月
			ProductPriceData priceB2 = productB.getPriceList().get(1); // 包年

			productBtnBMonth.bindData(priceB1);
			productBtnBYear.bindData(priceB2);

			// 登录窗口
			LinearLayout orderLoginView = dialog.findViewById(R.id.order_login_view);
			// The login strip shows for anonymous users, except inside OrderHistoryActivity.
			if (AppContext.isAnon() && !(context instanceof OrderHistoryActivity)) {// 未登录用户
				orderLoginView.setVisibility(View.VISIBLE);
			} else {
				orderLoginView.setVisibility(View.GONE);
				// With the login strip hidden, each button's down-focus points to itself, so
				// pressing D-pad down stays on the row.
				productBtnAMonth.setNextFocusDownId(productBtnAMonth.getId());
				productBtnAYear.setNextFocusDownId(productBtnAYear.getId());
				productBtnBMonth.setNextFocusDownId(productBtnBMonth.getId());
				productBtnBYear.setNextFocusDownId(productBtnBYear.getId());
			}

			// 登录按钮
			final TextView loginBtn = dialog.findViewById(R.id.order_login);
			loginBtn.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {// 获取焦点时置前
						// Bringing the button to the front and relaying out the root keeps it
						// drawn above its neighbours while focused.
						loginBtn.bringToFront();
						loginBtn.getRootView().requestLayout();
						loginBtn.getRootView().invalidate();
					}
				}
			});
			// Final copy so the listeners below can dismiss this dialog.
			final Dialog finalDialog = dialog;
			loginBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finalDialog.dismiss();
					// The product dialog is closed before login and is not re-shown by this class
					// afterwards.
					LoginOrRegisterUtility.showAccountOptDialog(context, onMenuAction, 1, null);
				}
			});
			CommonUtility.setGenericMotionListener(loginBtn);

			// Final copies of A and B for the click listeners.
			final ProductItemData selectedColumnProduct = productA;
			final ProductItemData selectedAllProduct = productB;
			// A 包月执行的操作
			productBtnAMonth.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The last argument is the price index, 0 here and 1 for the year button,
					// matching the bindData order above.
					clickCommonOrderSelectProduct(context, finalDialog, onMenuAction, selectedColumnProduct, 0);
				}
			});

			// A 包年执行的操作
			productBtnAYear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickCommonOrderSelectProduct(context, finalDialog, onMenuAction, selectedColumnProduct, 1);
				}
			});

			// B 包月执行的操作
			productBtnBMonth.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickCommonOrderSelectProduct(context, finalDialog, onMenuAction, selectedAllProduct, 0);
				}
			});

			// B 包年执行的操作
			productBtnBYear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickCommonOrderSelectProduct(context, finalDialog, onMenuAction, selectedAllProduct, 1);
				}
			});

			dialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
					// Acting on ACTION_UP alone keeps one Back press from firing twice. The dialog
					// is only dismissed, so the cancel prompt's back button can show it again.
					if (event != null && event.getAction() == KeyEvent.ACTION_UP && keycode == KeyEvent.KEYCODE_BACK) {
						finalDialog.dismiss();
						showOrderCancelDialog(context, onMenuAction, 0, finalDialog);
					}
					// Returns false so the key still reaches default handling.
					return false;
				}
			});

			// Initial focus goes to A's month button.
			productBtnAMonth.requestFocus();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// Stored after show so qrcPaySuccess can close it.
			commonProductDialog = dialog;

		} catch (Exception e) {
			Log.e(TAG, "showCommonProductsDialog error:" + e);
			return null;
		}
		return dialog;
	}

	/**
	 * 展示单个产品包
	 * 
	 * @param context
	 * @param walletBalance
	 * @param productList
	 */
	@SuppressWarnings("unused")
	private static Dialog showSinglePackageDialog(Context context, OnDialogMenuAction onMenuAction,
			ArrayList<ProductItemData> productList, double walletBalance) {
		// Same layout logic as the two-package dialog but only for productList.get(0). The product
		// still needs two prices, or get(1) throws and the catch returns null.
		Dialog dialog = null;
		try {
			if (productList == null || productList.size() == 0) {
				CommonUtility.showAnyKeyDismissFailedDialog(context,
						context.getString(R.string.dialog_package_get_error));
				return null;
			}

			final ProductItemData product = productList.get(0);

			dialog = new Dialog(context, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_common_product_package_signle_layout);
			LayoutParams lp = dialog.getWindow().getAttributes();
			lp.height = LayoutParams.MATCH_PARENT;
			lp.width = LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(lp);

			ImageView productImg = dialog.findViewById(R.id.product_img);
			TextView productTitle = dialog.findViewById(R.id.product_title);
			TextView productDesc = dialog.findViewById(R.id.product_desc);
			ProductBtnLayout productBtnMonth = dialog.findViewById(R.id.product_btn_month);
			ProductBtnLayout productBtnYear = dialog.findViewById(R.id.product_btn_year);

			productImg.setImageResource(ImageUtility.topicIocnDrawables[Integer.parseInt(product.getProductID()) - 2]);
			productTitle.setText(product.getProductName());
			productDesc.setText(product.getDescription());

			ProductPriceData productBtnMonthPrice = product.getPriceList().get(0);
			ProductPriceData productBtnYearPrice = product.getPriceList().get(1);

			productBtnMonth.bindData(productBtnMonthPrice);
			productBtnYear.bindData(productBtnYearPrice);

			// 登录窗口
			LinearLayout orderLoginView = dialog.findViewById(R.id.order_login_view);
			if (AppContext.isAnon() && !(context instanceof OrderHistoryActivity)) {// 未登录用户
				orderLoginView.setVisibility(View.VISIBLE);
				// Unlike the two-package dialog, this one also gives the login strip generic
				// motion handling.
				CommonUtility.setGenericMotionListener(orderLoginView);
			} else {
				orderLoginView.setVisibility(View.GONE);
				productBtnMonth.setNextFocusDownId(productBtnMonth.getId());
				productBtnYear.setNextFocusDownId(productBtnYear.getId());
			}

			// 登录按钮
			final TextView loginBtn = dialog.findViewById(R.id.order_login);
			loginBtn.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {// 获取焦点时置前
						loginBtn.bringToFront();
						loginBtn.getRootView().requestLayout();
						loginBtn.getRootView().invalidate();
					}
				}
			});
			final Dialog finalDialog = dialog;
			loginBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finalDialog.dismiss();
					LoginOrRegisterUtility.showAccountOptDialog(context, onMenuAction, 1, null);
				}
			});
			CommonUtility.setGenericMotionListener(loginBtn);

			productBtnMonth.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Index 0 is the month price and 1 the year price, as bound above.
					clickCommonOrderSelectProduct(context, finalDialog, onMenuAction, product, 0);
				}
			});

			productBtnYear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickCommonOrderSelectProduct(context, finalDialog, onMenuAction, product, 1);
				}
			});

			dialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
					if (event != null && event.getAction() == KeyEvent.ACTION_UP && keycode == KeyEvent.KEYCODE_BACK) {
						finalDialog.dismiss();
						// Type 0 gives the cancel prompt its package-dialog heading.
						showOrderCancelDialog(context, onMenuAction, 0, finalDialog);
					}
					return false;
				}
			});

			productBtnMonth.requestFocus();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			commonProductDialog = dialog;
		} catch (Exception e) {
			Log.e(TAG, "showSinglePackageDialog error:" + e);
			return null;
		}

		return dialog;
	}

	/**
	 * 展示促销产品包
	 * 
	 * @param context
	 * @param walletBalance
	 * @param productList
	 */
	private static Dialog showInterruptPackageDialog(Context context, OnDialogMenuAction onMenuAction,
			ArrayList<ProductItemData> productList, double walletBalance) {
		Dialog dialog = null;
		try {

			// An empty or null list shows the load error and builds no dialog.
			if (productList == null || productList.size() == 0) {
				CommonUtility.showAnyKeyDismissFailedDialog(context,
						context.getString(R.string.dialog_package_get_error));
				return null;
			}

			// Only the first product is used, and the sale period must match one of its prices or
			// no dialog is shown.
			final ProductItemData product = productList.get(0);
			ArrayList<ProductPriceData> productPriceList = product.getPriceList();

			boolean isFind = false;
			// Default unit is per year.
			int month = 12;

			ProductPriceData priceData = null;
			// 找到包的原价和新价格
			for (int i = 0; i < productPriceList.size(); i++) {
				priceData = productPriceList.get(i);
				String priceMonth = priceData.getItemPeriod();
				// String comparison, so "30" and "030" do not match.
				if (priceMonth.equals(forSaleProductTime)) {
					isFind = true;
					mSelectedPriceIndex = i;
					int selectedTime = CommonUtility.toInteger(forSaleProductTime);
					// Example: 90 gives month 3 and "元 / 3月". A value of 360 or anything under 30
					// shows per year, and 365 gives 365/30 = 12, which also shows per year.
					if ((selectedTime == 360) || (selectedTime < 30)) {
						month = 12;
					} else {
						month = selectedTime / 30;
					}
					break;
				}
			}

			// No match returns null silently: no error dialog and no order.
			if (!isFind) {
				return null;
			}

			dialog = new Dialog(context, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_common_product_package_sale_layout);
			LayoutParams lp = dialog.getWindow().getAttributes();
			lp.height = LayoutParams.MATCH_PARENT;
			lp.width = LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(lp);

			final ImageView bgFocusImage = dialog.findViewById(R.id.item_bg_focus);
			final ImageView selectedImage = dialog.findViewById(R.id.item_selected_view);
			ImageView productImg = dialog.findViewById(R.id.product_img);
			TextView productTitle = dialog.findViewById(R.id.product_title);
			TextView productDesc = dialog.findViewById(R.id.product_desc);
			TextView itemLabeSaleTime = dialog.findViewById(R.id.item_label_sale_time);
			TextView itemLabeSalePrice = dialog.findViewById(R.id.item_label_sale_price);
			TextView itemLabeSaleHdj = dialog.findViewById(R.id.item_label_sale_hdj);
			final RelativeLayout btn = dialog.findViewById(R.id.product_btn);
			TextView oldPriceView = dialog.findViewById(R.id.item_label_sale_price_old);

			productImg.setImageResource(ImageUtility.topicIocnDrawables[Integer.parseInt(product.getProductID()) - 2]);
			productTitle.setText(product.getProductName());
			productDesc.setText(product.getDescription());
			// A trailing ".0" is dropped, so 30.0 shows as "30" while 29.5 stays as is.
			String oldPriceStr = "" + priceData.getOldPrice();
			if (oldPriceStr.endsWith(".0")) {
				oldPriceStr = oldPriceStr.substring(0, oldPriceStr.indexOf(".0"));
			}
			String newPriceStr = "" + priceData.getNewPrice();
			if (newPriceStr.endsWith(".0")) {
				newPriceStr = newPriceStr.substring(0, newPriceStr.indexOf(".0"));
			}
			// With a discount, the original price is struck through. Without one, the new-price
			// labels are hidden and only the old price shows, enlarged and moved down 38 px.
			if (priceData.getNewPrice() < priceData.getOldPrice()) {
				oldPriceStr = "原价 ￥" + oldPriceStr;
				oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				oldPriceStr = "￥" + oldPriceStr;
				// 隐藏单位小标题 tv、时间
				itemLabeSaleHdj.setVisibility(View.GONE);
				itemLabeSalePrice.setVisibility(View.GONE);
				itemLabeSaleTime.setVisibility(View.GONE);
				oldPriceView.setTextSize(32);
				RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) oldPriceView.getLayoutParams();
				parms.topMargin = 38;
				oldPriceView.setLayoutParams(parms);
			}
			itemLabeSalePrice.setText("￥" + newPriceStr);

			// The same unit suffix goes on both the new-price label and the old-price text.
			if (month == 12) {
				itemLabeSaleTime.setText("元 / 年");
				oldPriceStr += "元 / 年";
			} else {
				itemLabeSaleTime.setText("元 / " + month + "月");
				oldPriceStr += "元 / " + month + "月";
			}
			oldPriceView.setText(oldPriceStr);

			LinearLayout orderLoginView = dialog.findViewById(R.id.order_login_view);
			if (AppContext.isAnon() && !(context instanceof OrderHistoryActivity)) {// 未登录用户
				orderLoginView.setVisibility(View.VISIBLE);
			} else {
				orderLoginView.setVisibility(View.GONE);
				// When logged in, down-focus stays on the single button.
				btn.setNextFocusDownId(btn.getId());
			}

			// 登录按钮
			final TextView loginBtn = dialog.findViewById(R.id.order_login);
			loginBtn.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {// 获取焦点时置前
						loginBtn.bringToFront();
						loginBtn.getRootView().requestLayout();
						loginBtn.getRootView().invalidate();
					}
				}
			});
			final Dialog finalDialog = dialog;
			loginBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finalDialog.dismiss();
					LoginOrRegisterUtility.showAccountOptDialog(context, onMenuAction, 1, null);
				}
			});
			CommonUtility.setGenericMotionListener(loginBtn);

			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// mSelectedPriceIndex holds the index found in the loop above, so the order
					// uses the sale price entry.
					clickCommonOrderSelectProduct(context, finalDialog, onMenuAction, product, mSelectedPriceIndex);

				}
			});

			CommonUtility.setGenericMotionListener(btn);

			btn.setFocusable(true);
			btn.setClipChildren(false);
			btn.setClipToPadding(false);
			btn.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						v.bringToFront();
						v.getRootView().requestLayout();
						v.getRootView().invalidate();

						if (scaleBigAnimation == null) {
							// Scales from 1.0 to 1.1 about the view's centre (relative 0.5, 0.5)
							// over 100 ms and keeps the end state.
							scaleBigAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 1, 0.5f, 1, 0.5f);
							scaleBigAnimation.setDuration(100);
							scaleBigAnimation.setFillAfter(true);
							scaleBigAnimation.setRepeatCount(0);
						}

						bgFocusImage.setVisibility(View.VISIBLE);
						selectedImage.setVisibility(View.VISIBLE);

						v.startAnimation(scaleBigAnimation);
					} else {
						selectedImage.setVisibility(View.INVISIBLE);
						bgFocusImage.setVisibility(View.INVISIBLE);
						bgFocusImage.clearAnimation();
						// fillAfter kept the button scaled, so clearing the animation on focus
						// loss restores its size.
						v.clearAnimation();
					}
				}
			});

			dialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
					// Back only closes the sale dialog here; unlike the other product dialogs, no
					// cancel prompt follows.
					if (event != null && event.getAction() == KeyEvent.ACTION_UP && keycode == KeyEvent.KEYCODE_BACK) {
						finalDialog.dismiss();
					}
					return false;
				}
			});

			btn.requestFocus();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			commonProductDialog = dialog;
		} catch (Exception e) {
			Log.e(TAG, "showInterruptPackageDialog error:" + e);
			return null;
		}

		return dialog;
	}

	/**
	 * 展示积分兑换产品包dialog
	 * 
	 * @param context
	 * @param productList
	 */
	private static void showPointExchangeDialog(Context context, OnDialogMenuAction onMenuAction,
			ArrayList<ProductItemData> productList) {
		try {
			if (productList == null || productList.size() == 0) {
				CommonUtility.showAnyKeyDismissFailedDialog(context,
						context.getString(R.string.dialog_package_get_error));
				return;
			}

			final ProductItemData product = productList.get(0);

			// Only the first price is offered, and its period is sent as the exchange time.
			final ProductPriceData price = product.getPriceList().get(0);

			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_common_product_package_point_layout);
			LayoutParams lp = dialog.getWindow().getAttributes();
			lp.height = LayoutParams.MATCH_PARENT;
			lp.width = LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(lp);

			ImageView productImg = dialog.findViewById(R.id.product_img);
			TextView productTitle = dialog.findViewById(R.id.product_title);
			TextView productDesc = dialog.findViewById(R.id.product_desc);
			TextView pointTextView = dialog.findViewById(R.id.item_label_sale_point);
			RelativeLayout btn = dialog.findViewById(R.id.product_btn);

			// Points needed are the new price times 100; for example, a price of 20 needs 2000
			// points.
			double price2 = CommonUtility.toDouble(price.getNewPrice(), 0);
			final int needPoint = CommonUtility.toInteger(price2 * 100);
			// Points are read once when the dialog opens, and the click compares against this
			// snapshot.
			final int userPoint = AppContext.getAvailablePoints();
			productImg.setImageResource(ImageUtility.topicIocnDrawables[Integer.parseInt(product.getProductID()) - 2]);
			productTitle.setText(product.getProductName());
			productDesc.setText(product.getDescription());
			pointTextView.setText(needPoint + " 积分/30天");

			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (userPoint < needPoint) {
						CommonUtility.showAnyKeyDismissFailedDialog(context,
								context.getResources().getString(R.string.dialog_exchange_score));
					} else {
						// The dialog is dismissed after the request starts, and the result shows
						// in a separate dialog.
						orderPayByScore(context, onMenuAction, product.getProductID(),
								CommonUtility.toInteger(price.getItemPeriod()));
						dialog.dismiss();
					}
				}
			});

			CommonUtility.setGenericMotionListener(btn);

			dialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
					if (event != null && event.getAction() == KeyEvent.ACTION_UP && keycode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
					}
					return false;
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			btn.requestFocus();

			commonProductDialog = dialog;
		} catch (Exception e) {
			Log.e(TAG, "showPointExchangeDialog error:" + e);
		}
	}

	/**
	 * 点击普通包选中的产品，进入支付
	 * 
	 * @param context
	 * @param product
	 */
	private static void clickCommonOrderSelectProduct(Context context, Dialog finalDialog,
			OnDialogMenuAction onMenuAction, ProductItemData product, int selectedTime) {
		// Resetting the pay type first keeps an earlier third-party order's result from being
		// dispatched while the new order is being created.
		g_payType = -1;
		finalDialog.dismiss();
		// Stored for qrcPaySuccess and the order polling, which read them later through these
		// fields.
		mSelectedProduct = product;
		mSelectedPriceIndex = selectedTime;
		int orderType = -1;
		// Listed channels map to a pay type and use the matching launcher below. Any other case,
		// including third pay being off, uses the QR dialog. For example, channel 1007 gives type
		// 4, and an unlisted channel with isSupportMiPay gives 7.
		if (AppContext.isSupportThirdPay) {// 第三方支付
			if (1001 == AppContext.getChannelID()
					|| 1019 == AppContext.getChannelID()
					|| 1013 == AppContext.getChannelID()) {// 当贝支付
				orderType = 13;
			} else if (1007 == AppContext.getChannelID()) {// coocaa渠道
				orderType = 4;
			} else if (1005 == AppContext.getChannelID()) {// 乐视渠道
				orderType = 6;
			} else if (1002 == AppContext.getChannelID()) {// 康佳渠道
				orderType = 5;
			} else if (1018 == AppContext.getChannelID()) {// DOMY渠道
				orderType = 12;
			} else if (1012 == AppContext.getChannelID()) {// Hisense渠道
				orderType = 8;
			} else if (AppContext.isSupportMiPay) {// 小米收银台
				orderType = 7;
			}

			if (orderType != -1) {
				showThirdChannelOrder(product, orderType, selectedTime);
			} else {
				showCommonOrderDialog(context, onMenuAction, product, selectedTime);
			}

		} else {
			showCommonOrderDialog(context, onMenuAction, product, selectedTime);
		}
	}

	/**
	 * 生成普通订单
	 * 
	 * @param context
	 * @param product
	 */
	private static void showCommonOrderDialog(Context context, OnDialogMenuAction onMenuAction,
			ProductItemData product, int selectedTime) {
		try {
			String productId = product.getProductID();
			// selectedTime is a price index here. The period sent to the server comes from that
			// price, so "30" becomes 30.
			ProductPriceData price = product.getPriceList().get(selectedTime);
			int orderTime = CommonUtility.toInteger(price.getItemPeriod());

			// 自己创建对话框
			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_common_product_order_layout);
			LayoutParams lp = dialog.getWindow().getAttributes();
			lp.height = LayoutParams.MATCH_PARENT;
			lp.width = LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(lp);

			final ImageView aliQrcImg = dialog.findViewById(R.id.order_img_ali);
			final ImageView weiXinQrcImg = dialog.findViewById(R.id.order_img_weixin);

			// Set before createMHandler and the order request, because mHandler reaches the QR
			// views only through these fields.
			mAliQrcImg = aliQrcImg;
			mWeiXinQrcImg = weiXinQrcImg;
			createMHandler(context);

			// 生成订单及二维码
			createMultipleOrderMethod(context, onMenuAction, productId, "0;1", orderTime, aliQrcImg, weiXinQrcImg);

			dialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
					if (event != null && event.getAction() == KeyEvent.ACTION_UP && keycode == KeyEvent.KEYCODE_BACK) {
						// Clearing inPayDialog stops QR retries for this dialog. Polling keeps
						// running until the cancel prompt is confirmed or it times out.
						ImageUtility.inPayDialog = false;
						dialog.dismiss();
						showOrderCancelDialog(context, onMenuAction, 1, dialog);
					}
					return false;
				}
			});

			dialog.setCanceledOnTouchOutside(false);

			commonPayDialog = dialog;

			dialog.show();

		} catch (Exception e) {
			Log.e(TAG, "showCommonOrderDialog error:" + e);
		}
	}

	/**
	 * Start time of the current polling run, used for the five-minute limit.
	 */
	private static long orderPollingStart;
	/**
	 * Polls recent orders every 3 s. Once more than 300000 ms have passed since the start, it
	 * stops, allows video again, closes the pay dialog and runs a final check that shows a timeout
	 * or failure dialog.
	 */
	private static Runnable orderResultRunnable = new Runnable() {
		@Override
		public void run() {
			// This silent check runs every round, so the last round sends two requests: this one
			// and the final one that shows a dialog.
			findOrderList(false);
			if (new Date().getTime() - orderPollingStart > 1000 * 60 * 5) {// 已超过5分钟不再请求，隐藏支付对话框
				orderHanlder.removeCallbacks(orderResultRunnable);
				CommonUtility.isCouldPlayVideo = true;
				commonPayDialog.dismiss();
				findOrderList(true);
			} else {
				// 请求结果并定时循环
				orderHanlder.postDelayed(this, 3000L);
			}
		}
	};

	/**
	 * 创建多种支付方式的订单并显示对应的支付二维码
	 * 
	 * @param context
	 * @param productID
	 *            产品ID
	 * @param orderType
	 *            创建订单的类型，0=支付宝，1= 微信,"0;1"是默认类型
	 * @param orderTime
	 *            订单时长
	 */
	private static void createMultipleOrderMethod(final Context context, OnDialogMenuAction onMenuAction,
			final String productID, final String orderType, final int orderTime, final ImageView aliQrcImg,
			final ImageView weiXinQrcImg) {
		// Counters are reset so each new pay dialog gets its own single retry per method.
		weiXinRequestQrcNum = 0;
		aliRequestQrcNum = 0;

		ImageUtility.inPayDialog = true;
		onMenuAction.showProgess();

		// 每3秒轮询一次支付结果
		orderPollingStart = new Date().getTime();
		// Polling starts at once, before the orders exist. A poll that finds no matching order
		// stays silent.
		orderHanlder.postDelayed(orderResultRunnable, 3000L);

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onMenuAction.dismissProgess();
				CreateMultipleOrderInfo orderInfo = (CreateMultipleOrderInfo) msg.obj;
				// In each signed order, type 0 starts an alipay QR fetch and type 1 a wechat one;
				// other types are skipped. The counters count this first request, so retries later
				// see 1.
				if (msg.what == 0) {
					ArrayList<SignInfo> mSignList = orderInfo.getmList();
					for (SignInfo signInfo : mSignList) {
						int type = signInfo.getType();
						if (type == 0) {// 支付宝支付
							mAliSignInfo = signInfo;
							AlipayUtility alipayUtility = new AlipayUtility();
							aliRequestQrcNum++;
							alipayUtility.getAliQRCImage(mHandler, 9008, signInfo, 1);
						} else if (type == 1) {// 创建微信支付二维码

							mWexinSignInfo = signInfo;
							WechatUtility wechatUtility = new WechatUtility();
							weiXinRequestQrcNum++;
							wechatUtility.getWeChatQrc(mHandler, 9009, signInfo.getContent(), 0);
						}
					}
				} else {
					// Failure expects msg.obj to be a CreateMultipleOrderInfo carrying the server
					// message.
					CommonUtility.showAnyKeyDismissFailedDialog(context, orderInfo.getReturnMsg());
				}
			}
		};
		sendCreateMultipleOrderInfoRequest(handler, orderType, productID, orderTime);

	}

	/**
	 * Builds mHandler only once; later calls keep the existing handler.
	 */
	private static void createMHandler(Context context) {
		if (mHandler == null) {
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {

					case 9008:// 支付宝支付二维码

						// The response text is read from the RESPONSE key and parsed by searching
						// for tags, not with an XML parser.
						String respose = msg.getData().getString("RESPONSE");
						// ********************** 支付宝回调 *****************************
						if (getAliData(respose, "<is_success>").equals("T")) {
							final String qrcode = getAliData(respose, "<qrcode>");
							try {
								// The QR is loaded at 280 by 280, and the view changes only when a
								// bitmap arrives.
								ImageUtility.onLoadImage(qrcode, 1, 280, 280,
										new OnLoadImageListener() {

											@Override
											public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
												if (bitmap != null) {
													mAliQrcImg.setImageBitmap(bitmap);
													mAliQrcImg.setVisibility(View.VISIBLE);
												}
											}
										});
							} catch (Exception ex) {
								Log.e(TAG, ex.toString());
							}
						} else {
							// One retry: the first request set the count to 1, so the first
							// failure retries and sets it to 2, and a second failure shows the
							// error. There is no retry once Back has closed the pay dialog, or
							// without stored sign data.
							if (ImageUtility.inPayDialog && aliRequestQrcNum < 2 && mAliSignInfo != null) {
								aliRequestQrcNum++;

								AlipayUtility alipayUtility = new AlipayUtility();
								alipayUtility.getAliQRCImage(mHandler, 9008, mAliSignInfo, 1);

							} else {
								CommonUtility.showAnyKeyDismissFailedDialog(context, "支付宝二维码加载失败，请稍后再试！");
							}
						}
						break;

					case 9009:// 微信支付二维码
						// Wechat responses are ignored while no pay dialog view has been set.
						if (mWeiXinQrcImg != null) {
							String weixinResponse = msg.getData().getString("RESPONSE");
							String code = getWechatData(weixinResponse, "return_code");
							// return_code must be exactly SUCCESS; otherwise the same one-retry
							// rule as alipay applies.
							if (code.equals("SUCCESS")) {
								String CodeUrl = getWechatData(weixinResponse, "code_url");
								try {
									ImageUtility.onLoadImage(CodeUrl, 1, 280,
											280, new OnLoadImageListener() {

												@Override
												public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
													if (bitmap != null) {
														mWeiXinQrcImg.setImageBitmap(bitmap);
														mWeiXinQrcImg.setVisibility(View.VISIBLE);
													}
												}
											});
								} catch (MalformedURLException e) {
									e.printStackTrace();
								}
							} else {
								if (ImageUtility.inPayDialog && weiXinRequestQrcNum < 2 && mWexinSignInfo != null) {
									weiXinRequestQrcNum++;

									WechatUtility wechatUtility = new WechatUtility();
									wechatUtility.getWeChatQrc(mHandler, 9009, mWexinSignInfo.getContent(), 0);

								} else {
									CommonUtility.showAnyKeyDismissFailedDialog(context, "微信二维码加载失败，请稍后再试！");
								}
							}
						}
						break;

					default:
						break;
					}
				}

			};
		}
	}

	/**
	 * type picks the heading: 0 when leaving a product dialog, any other value when leaving a pay
	 * dialog. Within this class only 0 and 1 are passed. The confirm button's tag also follows
	 * type, and types 3 and 5 leave it unset.
	 */
	private static void showOrderCancelDialog(final Context context, OnDialogMenuAction onMenuAction, int type,
			final Dialog preDialog) {
		try {
			// 自己创建对话框
			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_order_cancel_layout);
			LayoutParams lp = dialog.getWindow().getAttributes();
			lp.height = LayoutParams.MATCH_PARENT;
			lp.width = LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(lp);

			TextView confirmCancelBtn = dialog.findViewById(R.id.dialog_confirm_cancel_btn);
			TextView backBtn = dialog.findViewById(R.id.dialog_back_btn);
			TextView cancelHeadTip = dialog.findViewById(R.id.cancel_head_tip);

			if (type == 0) {
				cancelHeadTip.setText(context.getString(R.string.dialog_order_cancel));
			} else {
				cancelHeadTip.setText(context.getString(R.string.dialog_order_exit));
			}

			confirmCancelBtn.setFocusable(true);
			confirmCancelBtn.requestFocus();

			if (type == 0) {
				confirmCancelBtn.setTag("order_cancel_in_package");
			} else if (type == 1) {
				confirmCancelBtn.setTag("order_cancel_in_common_pay");
			} else if (type == 2) {
				confirmCancelBtn.setTag("order_cancel_in_ali_pay");
			} else if (type == 4) {
				confirmCancelBtn.setTag("order_cancel_in_kukai_pay");
			} else if (type == 6) {
				confirmCancelBtn.setTag("order_cancel_in_huawei_pay");
			}

			confirmCancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirm ends the order attempt: it allows video again, stops polling and
					// reports failure through the stored callback, not the onMenuAction parameter.
					CommonUtility.isCouldPlayVideo = true;
					orderHanlder.removeCallbacks(orderResultRunnable);
					dialog.dismiss();
					mOnMenuAction.orderSuccess(false);
				}
			});
			CommonUtility.setGenericMotionListener(confirmCancelBtn);

			backBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Back re-shows the dialog that led here, which was only dismissed and not
					// rebuilt.
					dialog.dismiss();
					preDialog.show();
				}
			});
			CommonUtility.setGenericMotionListener(backBtn);

			dialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back is consumed on both down and up, so the prompt can only be left with
					// one of its buttons.
					if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键按下则不进行任何操作
						return true;
					} else {
						return false;
					}
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			orderCancelDialog = dialog;

		} catch (Exception e) {
			Log.e(TAG, "showOrderCancelDialog error:" + e);
		}

	}

	/**
	 * 二维码购买成功，取消显示多种的支付信息
	 */
	private static void qrcPaySuccess() {
		CommonUtility.isCouldPlayVideo = true;
		// Polling stops first so that no queued poll reports the same success again.
		orderHanlder.removeCallbacks(orderResultRunnable);
		// Each stored dialog is closed only if still showing; closing one already dismissed is
		// skipped.
		if (commonProductDialog != null && commonProductDialog.isShowing()) {
			commonProductDialog.dismiss();
		}

		if (orderCancelDialog != null && orderCancelDialog.isShowing()) {
			orderCancelDialog.dismiss();
		}

		if (commonPayDialog != null && commonPayDialog.isShowing()) {
			commonPayDialog.dismiss();
		}

		// The callback is notified before any follow-up dialog is shown.
		mOnMenuAction.orderSuccess(true);
		if (AppContext.isAnon()) {// 匿名用戶，视为匿名登陆

			// Type 2 opens the account dialog with the login-after-order text, and no success
			// toast is shown.
			LoginOrRegisterUtility.showAccountOptDialog(mContext, mOnMenuAction, 2, mContext.getResources()
					.getString(R.string.dialog_login_register_after_order));
		} else {
			// In OrderActivity, a dialog offers to open the bought content; elsewhere a plain
			// success dialog is shown.
			if (mContext instanceof OrderActivity) {
				showOrderSuccessDialog(mContext, mSelectedProduct.getProductID());
			} else {
				CommonUtility.showAnyKeyDismissSuccessDialog(mContext,
						mContext.getResources().getString(R.string.dialog_order_success));
			}

			// Uses the index chosen at click time, so mSelectedProduct must still be the ordered
			// product.
			String saleDesc = mSelectedProduct.getPriceList().get(mSelectedPriceIndex).getSaleDesc();
			Toast.makeText(mContext, saleDesc, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * showDialog is false for the periodic checks, which stay silent when nothing is found, and
	 * true for the final check after the timeout.
	 */
	private static void findOrderList(final boolean showDialog) {

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					OrderRecordData orderRecordData = (OrderRecordData) msg.obj;
					boolean findRecord = false;
					// The match is by product ID only, so any recent order for the selected
					// product counts as paid.
					String productId = mSelectedProduct.getProductID();
					if (orderRecordData.getOrderList().size() > 0) {
						Iterator it = orderRecordData.getOrderList().iterator();
						while (it.hasNext()) {
							OrderItemData itemData = (OrderItemData) it.next();
							if (itemData.getItemID().equals(productId)) {
								if (CommonUtility.strNotNull(itemData.getSalesDesc()) && !AppContext.isAnon()) {
									Toast.makeText(mContext, itemData.getSalesDesc(), Toast.LENGTH_LONG).show();
								}
								// On a match: a sale toast for logged-in users, the success
								// handling, then a clear request. The loop stops at the first
								// match.
								qrcPaySuccess();
								findRecord = true;
								clearRecentOrder();
								break;
							}

						}
					}
					// The timeout text shows only on the final check, and only when no record
					// matched.
					if (!findRecord && showDialog) {
						CommonUtility.showAnyKeyDismissFailedDialog(mContext,
								mContext.getResources().getString(R.string.order_overtime_tip));
					}

				} else {
					// A failed request stays silent during periodic polling and shows an error
					// only on the final check.
					if (showDialog) {
						CommonUtility.showAnyKeyDismissFailedDialog(mContext,
								mContext.getResources().getString(R.string.order_faild_tip));
					}
				}

			}
		};
		sendGetRecentOrdersRequest(handler);
	}

	/**
	 * Sends a clear request to the recent-order list with a null handler, so no response is
	 * handled.
	 */
	private static void clearRecentOrder() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "clear");

		HttpUtility.sendRequest(null, HttpURL.ORDER_LIST_URL, params, null);
	}

	/**
	 * Shown only when mContext is an OrderActivity (see qrcPaySuccess). The dialog is built on
	 * mContext, and the confirm button reuses the navigation from the list-fetch branch.
	 */
	private static void showOrderSuccessDialog(final Context context, final String productID) {
		final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_prompt_common_layout);
		LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = LayoutParams.MATCH_PARENT;
		lp.width = LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		TextView cancelBtn = dialog.findViewById(R.id.dialog_cancel_btn);
		TextView gotoBtn = dialog.findViewById(R.id.dialog_confirm_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		CommonUtility.setGenericMotionListener(cancelBtn);
		gotoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Any product but "2" opens its list page using the one-based position in
				// productPackageIDs. Product "2" returns result 10002 and finishes.
				if (!"2".equals(productID)) {

					for (int i = 0; i < AppContext.productPackageIDs.length; i++) {
						String currentID = AppContext.productPackageIDs[i];
						if (currentID.equals(productID)) {

							ProgramListActivity.actionStart((OrderActivity) context, Integer.valueOf(i + 1));
							break;
						}
					}
				} else {
					Intent resultIntent = new Intent();
					((OrderActivity) context).setResult(10002, resultIntent);
					((OrderActivity) context).finish();
				}
			}
		});
		CommonUtility.setGenericMotionListener(gotoBtn);
		gotoBtn.requestFocus();
		dialog.show();
	}

	/****************************************** 第三方支付 ***************************************************/

	private static void showThirdChannelOrder(final ProductItemData product, final int orderType,
			final int selectPriceIndex) {
		// Ignores repeat clicks while an order is being created; createOrder's handler resets
		// clickable.
		if (!AppContext.clickable) {
			return;
		}

		double balance;
		double price = product.getPriceList().get(selectPriceIndex).getNewPrice();
		// Balance is always 0 here, so the server receives "0.0" as pay_balance and the price in
		// hundredths is not reduced.
		balance = 0d;
		AppContext.clickable = false;
		createOrder(product.getProductID(), product.getPriceList().get(selectPriceIndex).getItemPeriod(),
				product.getProductName(), price, balance, orderType, product.getDescription());
	}

	private static void createOrder(final String productID, final String itemPeriod, final String productName,
			final double price, final double balance, final int orderType, final String productDesc) {
		// Progress is dismissed in the handler only on the first response.
		mOnMenuAction.showProgess();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only the first response acts while clickable is false, and it resets clickable,
				// so a duplicate delivery is ignored.
				if (!AppContext.clickable) {
					mOnMenuAction.dismissProgess();
					AppContext.clickable = true;
					// 本地生成订单，
					if (msg.what == 0) {
						// The pay type is set only after the server order exists. From then on,
						// onActivityResultForOrder dispatches for types 5, 8, 12 and 13.
						g_payType = orderType;
						AliOrderData data = (AliOrderData) msg.obj;
						String orderId = data.getOrderID();
						if (4 == orderType) {
							// 调用创维支付插件
							startCooCaaOrder(CoocaaConfig.getAppCode(), itemPeriod, orderId, productName, productDesc,
									CoocaaConfig.PRODUCT_TYPE, (price - AppContext.orderBalance));
						} else if (7 == orderType) {
							// 小米支付
							startMiOrder(XiaoMiConfig.getAppId(mContext), orderId, productName + "(" + itemPeriod
									+ "天)", productDesc, (long) (price * 100) - (long) (balance * 100));
						} else if (5 == orderType) {
							// 康佳支付
							startKonkaOrder(data);
						} else if (6 == orderType) {
							// 乐视支付
							startLetvOrder(productName, price, orderId, itemPeriod, productID);
						} else if (13 == orderType) {
							// The name carries the period in days, for example "name(30天)". The
							// price is passed as-is, not in hundredths.
							startDangBeiOrder(productName + "(" + itemPeriod + "天)", price, orderId, productDesc);
						} else if (12 == orderType) {
							// DOMY支付
							startDomyOrder(data.getSignContent(), orderId);
						} else if (8 == orderType) {
							// 海信支付
							startHisenseOrder(data.getSignContent());
						}
					} else {
						// Failure expects msg.obj to be a CommonEntity holding the message.
						CommonUtility.showAnyKeyDismissFailedDialog(mContext, ((CommonEntity) msg.obj).getReturnMsg());
					}
				}
			}
		};
		// The server order ID from this request becomes the order ID passed to every launcher.
		sendCreateOrderRequest(handler, productID, itemPeriod, balance, orderType);
	}

	/****************************************** 创维支付 ***************************************************/

	/**
	 * 支付请求
	 * 
	 * @param appcode
	 * @param itemPeriod
	 * @param custOrderId
	 * @param productName
	 * @param Description
	 * @param productType
	 */
	private static void startCooCaaOrder(String appcode, String itemPeriod, final String custOrderId,
			String productName, String Description, String productType, double price) {

		try {
			// Builds a one-field JSON object string holding the notify URL from CoocaaConfig.
			String pecialType = "{" + "\"notify_url\":" + "\"" + CoocaaConfig.COOCAA_SERVER_URL + "\"" + "}";

			CoocaaConfig.getInstance().setPatamasDate(appcode, custOrderId, productName, Description, productType,
					pecialType, price, new CcApi.PurchaseCallBack() {
						@Override
						public void pBack(int resultstatus, String tradeid, String uslever, String resultmsg,
								double balance, String purchWay, String order_Adress) {
							// Every result goes to onOrderFinish with type 4, and only a
							// resultstatus of 0 counts as paid.
							onOrderFinish(resultstatus, custOrderId, tradeid, 4);
						}
					});

		} catch (Exception e) {
			CommonUtility.showAnyKeyDismissFailedDialog(mContext,
					mContext.getResources().getString(R.string.error_third_pay));
		}

	}

	/****************************************** 小米支付 ***************************************************/

	/**
	 * 支付请求
	 * 
	 * @param appId
	 * @param custOrderId
	 * @param productName
	 * @param Description
	 * @param price
	 */
	private static void startMiOrder(Long appId, final String custOrderId, String productName, String Description,
			long price) {
		try {

			// 调用小米支付界面，拉起小米支付收银台
			XiaoMiConfig.getMiPayProxy(AppContext.getInstance()).createOrderAndPay(appId, // 小米支付提供的appid
					custOrderId, // 订单号
					productName, // 商品名称
					price, // 以分为单位的价格
					productName, // 商品描述
					null, // 订单附加信息
					new PayCallback() {

						@Override
						public void onError(int errorCode, String errorMessage) {
							Log.d("MI pay error", errorCode + "*****" + errorMessage);
							// The error code is passed as the status, so only a code of 0 would be
							// treated as paid.
							onOrderFinish(errorCode, custOrderId, null, 7);
						}

						@Override
						public void onSuccess(PayOrder payOrder) {
							Log.d("MI pay success", payOrder.getCustomerOrderId() + "*****" + payOrder.getMiOrderId());
							// The platform order ID is sent with the local order ID to the server
							// by onOrderFinish.
							onOrderFinish(0, custOrderId, payOrder.getMiOrderId(), 7);

						}
					});
		} catch (Exception e) {
			CommonUtility.showAnyKeyDismissFailedDialog(mContext,
					mContext.getResources().getString(R.string.error_third_pay));
		}

	}

	/****************************************** 康佳支付 ***************************************************/

	/**
	 * 康佳支付请求
	 * 
	 * @param obj
	 */
	private static void startKonkaOrder(AliOrderData obj) {

		try {
			// Stored so onActivityResultForKonka can tell that a payment is pending.
			mmKKPayClient = new KKPayClient(mContext);
			String signContent = obj.getSignContent();
			JSONTokener signContenStr = new JSONTokener(signContent);
			// signContent must be a JSON object. Any other value makes the cast throw, and the
			// error dialog is shown.
			JSONObject object = (JSONObject) signContenStr.nextValue();
			KonkaPayOrderBuilder orderBuilder = new KonkaPayOrderBuilder();
			orderBuilder.setCpId(object.getString("cp_id"))
					.setAppId(object.getString("app_id")) // 应用号
					.setGoodsId(object.getString("goods_id"))
					.setGoodsName(object.getString("goods_name")) // 商品名称
					.setCpOrderId(object.getString("cp_order_id")) // CP订单号
					.setPrice(object.getString("price")) // 商品单价
					.setPayAmount(object.getInt("pay_amount")) // 数量
					.setAppUserId(object.getString("app_user_id")) // cp用户ID
					.setDistributionChannels(object.getString("distribution_channels"))
					.setCpPrivateInfo(object.getString("cp_private_info")).setNotifyUrl(object.getString("notify_url"))
					.setUseKonkaUserSys(object.getString("use_konka_user_sys")) // 是否使用KONKA用户系统
					.setSign(object.getString("sign")); // 签名

			// mContext must be a CommonActivity for this cast.
			mmKKPayClient.pay((CommonActivity) mContext, orderBuilder);
		} catch (Exception e) {
			CommonUtility.showAnyKeyDismissFailedDialog(mContext,
					mContext.getResources().getString(R.string.error_third_pay));
		}
	}

	/****************************************** 乐视支付 ***************************************************/

	/**
	 * 乐视支付
	 * 
	 * @param productName
	 * @param alPrice
	 * @param customOrderId
	 * @param reserves
	 * @param productID
	 */
	private static void startLetvOrder(final String productName, final Double alPrice, final String customOrderId,
			final String reserves, String productID) {

		// Only success is reported. Failure is only logged and leaves the dialogs as they are.
		OnLePayListener onLePayListener = new OnLePayListener() {
			@Override
			public void onPaySuccess(String orderNumber, BaseParamsModel baseParamsModel) {
				// 支付成功后处理
				onOrderFinish(0, customOrderId, null, 6);
			}

			@Override
			public void onPayFailure(BaseParamsModel baseParamsModel, int errorCode) {
				Log.e("result", "=================onPayFailure===================");
			}
		};

		try {
			// The product code joins ID and period, for example "4_30". mContext must be an
			// Activity.
			LetvSdk.getLetvSDk().payNoSku((Activity) mContext,
					onLePayListener,
					productID + "_" + reserves, // 产品编号
					productName + "(" + reserves + "天)", // 产品名称
					"" + alPrice, // 价格
					1, // 数量
					customOrderId); // 厂商订单编号
		} catch (Exception e) {
			CommonUtility.showAnyKeyDismissFailedDialog(mContext,
					mContext.getResources().getString(R.string.error_third_pay));
		}
	}

	/****************************************** 当贝支付 ***************************************************/

	/**
	 * 当贝支付
	 * 
	 * @param productName
	 * @param alPrice
	 * @param orderId
	 * @param productDesc
	 */
	private static void startDangBeiOrder(String productName, Double alPrice, String orderId, String productDesc) {

		try {
			Intent intent = new Intent();
			// Request code 0, used below, must match the check in onActivityResultForDangbei.
			intent.setClass(mContext, DangBeiPayActivity.class);
			intent.putExtra("PID", "" + AppContext.getCategoryID());
			intent.putExtra("Pname", productName);
			intent.putExtra("Pprice", "" + alPrice);
			intent.putExtra("Pdesc", productDesc);
			intent.putExtra("Pchannel", "" + AppContext.getChannelID());
			intent.putExtra("order", orderId);
			intent.putExtra("extra", "");
			((Activity) mContext).startActivityForResult(intent, 0);
		} catch (Exception e) {
			CommonUtility.showAnyKeyDismissFailedDialog(mContext,
					mContext.getResources().getString(R.string.error_third_pay));
		}

	}

	/**
	 * Acts only on request code 0 with RESULT_OK. Out_trade_no from the result is passed as the
	 * local order ID, with no platform ID.
	 */
	private static void onActivityResultForDangbei(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {

				Bundle bundle = data.getExtras();

				// 获取支付结果
				String Out_trade_no = bundle.getString("Out_trade_no");

				// 1标示支付成功,其它标示支付失败
				if (bundle.getInt("back") == 1) {
					onOrderFinish(0, Out_trade_no, null, 13);
				}
			}
		}
	}

	/****************************************** DOMY支付 */

	/**
	 * @param signContent
	 * @param orderId
	 */
	private static void startDomyOrder(String signContent, String orderId) {

		try {
			// Missing fields fall back to the defaults given, for example "0" for cashAmt and -1
			// for chargingDuration.
			JSONObject object = JsonData.toJSONObject(signContent);
			Intent intent = new Intent();
			intent.putExtra("cashAmt", JsonData.getString(object, "cashAmt", "0")); // 商品金额
			intent.putExtra("productName", JsonData.getString(object, "productName", null)); // 商品名称
			intent.putExtra("chargingDuration", JsonData.getInt(object, "chargingDuration", -1)); // 时长
			intent.putExtra("appendAttr", JsonData.getString(object, "appendAttr", null)); // 扩展信息
			intent.putExtra("partnerId", JsonData.getString(object, "partnerId", null));
			intent.putExtra("packageName", CommonUtility.getPackageName(mContext));
			intent.putExtra("tradeNo", orderId); // 交易订单号
			intent.putExtra("notifyUrl", JsonData.getString(object, "notifyUrl", null)); // 交易回调地址
			intent.putExtra("token", JsonData.getString(object, "token", null)); // 交易token
			// Launched by implicit action; request code 6 is what onActivityResultForDomy checks.
			intent.setAction("com.hiveview.pay.cashpay");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			((Activity) mContext).startActivityForResult(intent, 6);
		} catch (Exception e) {
			CommonUtility.showAnyKeyDismissFailedDialog(mContext,
					mContext.getResources().getString(R.string.error_third_pay));
		}
	}

	private static void onActivityResultForDomy(int requestCode, int resultCode, Intent data) {
		int chanel = AppContext.getChannelID();
		// Handled only on channel 1018 with request code 6.
		if (1018 == chanel) {
			if (requestCode == 6) {
				String payCashData = data.getStringExtra("payCashResult");
				JSONObject json = JsonData.toJSONObject(payCashData);
				// Success only when code equals N000000. The local order ID comes from
				// out_trade_no inside the nested appendAttr JSON, and the platform ID from
				// orderId.
				if (json != null && "N000000".equals(JsonData.getString(json, "code", null))) {
					String orderId = JsonData.getString(json, "orderId", null);
					JSONObject appendAttr = JsonData.toJSONObject(JsonData.getString(json, "appendAttr", null));
					String out_trade_no = null;
					if (appendAttr != null) {
						out_trade_no = JsonData.getString(appendAttr, "out_trade_no", null);
					}
					onOrderFinish(0, out_trade_no, orderId, 12);
				}
			}
		}
	}

	/****************************************** 海信支付 */

	/**
	 * @param orderInfo
	 */
	private static void startHisenseOrder(String orderInfo) {
		JSONObject orderInfoJson = JsonData.toJSONObject(orderInfo);
		// Launches the payment app only when its package is installed; otherwise the market page
		// is opened instead.
		if (CommonUtility.checkPackageInfo(mContext, "com.hisense.hitv.payment")) {
			Intent intent = new Intent();
			// The action comes from the server data, with a default when it is missing.
			intent.setAction(JsonData.getString(orderInfoJson, "action", "com.hisense.hitv.payment.QC"));
			intent.putExtra("platformId", "");
			intent.putExtra("appName", JsonData.getString(orderInfoJson, "appName", null)); // 应用的名字
			intent.putExtra("packageName", JsonData.getString(orderInfoJson, "packageName", null)); // 应用的包名
			intent.putExtra("paymentMD5Key", JsonData.getString(orderInfoJson, "paymentMD5Key", null));
			intent.putExtra("tradeNum", JsonData.getString(orderInfoJson, "tradeNum", null)); // 交易订单号
			intent.putExtra("goodsPrice", JsonData.getString(orderInfoJson, "goodsPrice", null)); // 商品价格
			intent.putExtra("goodsName", JsonData.getString(orderInfoJson, "goodsName", null)); // 商品名称
			intent.putExtra("alipayUserAmount", JsonData.getString(orderInfoJson, "alipayUserAmount", "payments@tvpay.example"));
			intent.putExtra("notifyUrl", JsonData.getString(orderInfoJson, "notifyUrl", null));
			try {
                ((Activity) mContext).startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "出现异常版本过低，进入市场升级");
				e.printStackTrace();
				// If the installed app cannot handle the action, the market page opens with
				// auto-download.
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse("himarket://details?id=com.hisense.hitv.payment&isAutoDownload=1"));
                ((Activity) mContext).startActivity(it);
			}
		} else {
			Log.d("TAG", "未找到支付程序");
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse("himarket://details?id=com.hisense.hitv.payment"));
            ((Activity) mContext).startActivity(it);
		}

	}

	private static void onActivityResultForHisense(int requestCode, int resultCode, Intent data) {
		// The request code is not checked here; dispatch relies on g_payType being 8.
		if (resultCode == Activity.RESULT_OK) {
			// Appending "" turns a missing extra into "null", so the equals check below never runs
			// on null.
			String payResult = data.getStringExtra("payResult") + "";
			Log.e(TAG, "onActivityResultForHisense payResult is " + payResult);
			String trade_no = data.getStringExtra("trade_no");
			Log.e(TAG, "onActivityResultForHisense trade_no is " + trade_no);
			if (payResult.equals("TRADE_SUCCESS")) {
				onOrderFinish(0, trade_no, null, 8);

			}

		}
	}

	// ***************** 支付回调处理 ************************************
	private static void onOrderFinish(int orderStatus, String orderID, String tradeID, int orderType) {
		// Non-zero statuses do nothing. A success closes the dialogs first, then reports both IDs
		// to the server.
		if (orderStatus == 0) {
			qrcPaySuccess();
			updateOrderStatus(orderID, tradeID);
		}
	}

	/****************************************** 支付宝处理 ***************************************************/
	private static String getAliData(String mes, String ser) {
		// Returns the text between the first opening tag ser and the last matching closing tag, or
		// "" for null or blank input or when the tag is absent. Example: for
		// "<is_success>T</is_success>", start is 0+12=12 and end is 13, giving "T".
		String s = "";
		if (mes != null && mes.trim().length() > 0) {
			if (mes.indexOf(ser) >= 0) {
				int start = mes.indexOf(ser) + ser.length();
				// The closing tag is built by replacing "<" with "</".
				int end = mes.lastIndexOf(ser.replace("<", "</"));
				s = mes.substring(start, end);
			}
		}
		return s;
	}

	/****************************************** 微信支付处理 ***************************************************/
	private static String getWechatData(String mes, String ser) {
		// Cuts mes between fixed offsets from the first and last occurrences of ser. Only null or
		// blank input returns "".
		String s = "";
		if (mes != null && mes.trim().length() > 0) {
			int start = mes.indexOf(ser) + ser.length() + 10;
			int end = mes.lastIndexOf(ser) - 5;
			s = mes.substring(start, end);
		}
		return s;
	}

	/****************************************** 积分兑换处理 ***************************************************/
	private static void sendPayByScoreRequest(Handler handler, String productID, int selectedTime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "pay_point");
		params.put("item_id", productID);
		params.put("item_time", "" + selectedTime);
		// item_type "4" is the same value used by the other order requests.
		params.put("item_type", "4");
		HttpUtility.sendRequest(handler, HttpURL.ORDER_URL, params, new PointOrderResultData());
	}

	/****************************************** 钱包支付处理 ***************************************************/

	@SuppressWarnings("unused")
	private static void payByWallet(Handler handler, String productID, int selectedTime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "pay_balance");
		params.put("item_id", productID);
		params.put("item_time", "" + selectedTime);
		params.put("item_type", "4");
		HttpUtility.sendRequest(handler, HttpURL.ORDER_URL, params, new CommonResultData());
	}

	// ***************** 支付完成后，更新服务器订单状态 ************************************
	private static void updateOrderStatus(String orderID, String platformOrderID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderID);
		params.put("platform_order_id", platformOrderID);
		HttpUtility.sendRequest(null, HttpURL.ORDER_NOTIFY_URL, params, null);
	}

	/****************************************** 最近订单处理 ***************************************************/

	private static void sendGetRecentOrdersRequest(Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		// The response is parsed into an OrderRecordData for findOrderList.
		params.put("method", "recent");
		HttpUtility.sendRequest(handler, HttpURL.ORDER_LIST_URL, params, new OrderRecordData());
	}

	/****************************************** 创建订单处理 ***************************************************/

	/**
	 * 创建订单
	 * 
	 * @param handler
	 * @param productID
	 * @param selectedTime
	 * @param balance
	 * @param orderType
	 */
	private static void sendCreateOrderRequest(Handler handler, String productID, String selectedTime, double balance,
			int orderType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "create");
		params.put("item_id", productID);
		params.put("item_time", selectedTime);
		params.put("item_type", "4");
		// order_type is the pay type number, for example 13, and pay_balance is the decimal text
		// of balance.
		params.put("order_type", "" + orderType);
		params.put("pay_balance", "" + balance);
		HttpUtility.sendRequest(handler, HttpURL.ORDER_URL, params, new AliOrderData());
	}

	/**
	 * 创建多个订单
	 * 
	 * @param handler
	 * @param orderType
	 * @param productID
	 * @param orderTime
	 */
	private static void sendCreateMultipleOrderInfoRequest(Handler handler, String orderType, String productID,
			int orderTime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "create_multi");
		params.put("product_id", productID);
		// orderType is already a string here, such as "0;1" for both QR methods.
		params.put("order_type", "" + orderType);
		params.put("order_time", "" + orderTime);
		HttpUtility.sendRequest(handler, HttpURL.CREATE_ORDER, params, new CreateMultipleOrderInfo());
	}

	/**
	 * 获取产品Id
	 * 
	 * @param categoryId
	 * @return
	 */
	public static int getProductIdByCategoryId(String categoryId) {
		// Maps category 1 to 16 to a product ID; any other value keeps 2. For example, "3" gives
		// 14 and "16" gives 3.
		int productId = 2;
		int tempCategoryId = CommonUtility.toInteger(categoryId);
		switch (tempCategoryId) {
		case 1:
			productId = 4;
			break;
		case 2:
			productId = 10;
			break;
		case 3:
			productId = 14;
			break;
		case 4:
			productId = 16;
			break;
		case 5:
			productId = 17;
			break;
		case 6:
			productId = 5;
			break;
		case 7:
			productId = 15;
			break;
		case 8:
			productId = 13;
			break;
		case 9:
			productId = 7;
			break;
		case 10:
			productId = 8;
			break;
		case 11:
			productId = 18;
			break;
		case 12:
			productId = 12;
			break;
		case 13:
			productId = 6;
			break;
		case 14:
			productId = 9;
			break;
		case 15:
			productId = 11;
			break;
		case 16:
			productId = 3;
			break;
		default:
			break;
		}
		return productId;
	}
}
