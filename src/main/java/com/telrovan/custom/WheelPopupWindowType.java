/*
 * Builds a bottom popup with three wheels, form, group and collect, whose entries come from two
 * Base64-encoded JSON blobs in shared preferences: "group" holds [groupName, [formName, ...]]
 * pairs and "cata" holds collect names. Each wheel list starts with a blank entry, so wheel index
 * i maps to JSON index i - 1, and updateLefts rebuilds the form wheel from the group currently
 * selected. Long-pressing an entry opens an edit row to delete, rename or move it, and the three
 * add buttons switch the confirm button into new-entry mode. Every edit rewrites the JSON through
 * saveJsonGroup or saveJsonCata and patches stored per_group strings on a background thread via
 * updateDbPer. Confirm joins the extra title rows and the current "form-group-collect" title into
 * one comma-separated string. It then either merges that string into the per_group column of the
 * rows whose ids were passed in, or writes it to the two passed TextViews and
 * NewCardActivity.formValue.
 */
package com.telrovan.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.telrovan.div.CSSwit;
import com.telrovan.div.DivFL;
import com.telrovan.entity.TPerAddrListEntity;
import com.telrovan.entity.TWheelEntity;
import com.telrovan.util.SharePreferenceUtil;
import com.telrovan.util.StringUtils;
import com.telrovan.util.UIControlUtil;
import com.telrovan.wheel.ArrayWheelAdapter;
import com.telrovan.wheel.OnWheelChangedListener;
import com.telrovan.wheel.OnWheelClickedListener;
import com.telrovan.wheel.OnWheelLongClickdListener;
import com.telrovan.wheel.OnWheelScrollListener;
import com.telrovan.wheel.WheelView;
import com.telrovan.witcontact.MyApplication;
import com.telrovan.witcontact.NewCardActivity;
import com.telrovan.witcontact.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as change, click, long-click and scroll listener on the wheels; only the group
 * wheel gets the scroll listener, so onScrollingFinished is reached only from the group wheel.
 */
public class WheelPopupWindowType extends PopupWindow implements
		OnWheelChangedListener, OnWheelClickedListener,
		OnWheelLongClickdListener, OnWheelScrollListener
{

	/**
	 * When arrId is null, the result goes to textViewColl, textViewGroup and
	 * NewCardActivity.formValue. When arrId is non-null, confirm instead updates the per_group
	 * column of the rows with those ids.
	 */
	public WheelPopupWindowType(Activity context, TextView textViewColl,
			TextView textViewGroup, ArrayList<Integer> arrId)
	{
		super(context);
		mContext = context;
		mytextViewColl = textViewColl;
		mytextViewGroup = textViewGroup;
		arrCheckId = arrId;
		cssWit = MyApplication.getMyApp().getCssManage();
		dbUtils = MyApplication.getMyApp().getDbUserUtil();
		spUtil = MyApplication.getMyApp().getSpUtil();

		// margin is a quarter of HA by integer division; e.g. HA 40 gives margin 10 and winHeight
		// 10 * 2 + 40 * 9 = 380.
		int margin = cssWit.HA / 4;
		int winHeight = margin * 2 + cssWit.HA * 9;
		itemHeight = cssWit.HA;

		div = new DivFL();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		RelativeLayout layout = (RelativeLayout) mMenuView
				.findViewById(R.id.layout);

		layoutBody = cssWit.listA(layout, cssWit.CW, winHeight,
				LinearLayout.VERTICAL);
		layoutBody.setBackgroundColor(Color.parseColor("#CCCCCC"));
		layoutBody.setPadding(margin, margin, margin, 0);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				cssWit.CW, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// ALIGN_PARENT_BOTTOM pins the body to the bottom of the inflated layout.
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutBody.setLayoutParams(param);

		// 添加组框
		absTitMore = new AbsoluteLayout(context);
		// absTitMore holds the extra title rows added by addItemMore; confirm, the long press on
		// confirm and the outside-tap check all look for its views tagged A54Tit.
		absTitMore.setPadding(0, 0, 0, margin);
		layoutBody.addView(absTitMore);

		// 如果高度小于宽度 隐藏组框显示
		if (cssWit.CH < cssWit.CW)
		{
			absTitMore.setVisibility(View.GONE);
		}

		// 上移下移层
		layoutUpInfo = cssWit.listA(layoutBody, cssWit.CW,
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.HORIZONTAL);
		// 1
		etUp = cssWit.delEditText(layoutUpInfo, cssWit.A31, cssWit.HA,
				cssWit.F4, "请输入", "", 1, 0, false);
		// etUp is the rename box of the edit row and takes at most six characters, like edNew.
		etUp.blIsScroll = false;
		etUp.setTag("A31");
		etUp.setFilters(new InputFilter[]
		{ new InputFilter.LengthFilter(6) });
		// 2
		cssWit.BTN(layoutUpInfo, margin, margin, cssWit.F4, "#00000000", 0, 0,
				0, 0).setTag("MM");
		// 3
		TextView tvDel = cssWit.BTN(layoutUpInfo, cssWit.A31 / 2, cssWit.HA,
				cssWit.F4, "#FF8888", 0, 0, 0, 0);
		tvDel.setText("删除");
		tvDel.setTag("A312");
		tvDel.setTextColor(Color.parseColor("#FFFFFF"));
		// Deletes the long-pressed entry at moveIndex from the wheel list and at moveJsonIndex
		// from the JSON, then saves. updateDbPer then blanks that name in stored per_group
		// strings, reading the old name from oldCheckValue, which was set by the long press.
		tvDel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				blIsUpdata = true;
				try
				{
					// A form is removed from the form array of the group now selected on the group
					// wheel (JSON index current item - 1). jsonObjRemove returns a new array, so
					// the result must be stored back at slot 1 of that group.
					if (collType == 1)
					{
						arrForm.remove(moveIndex);
						wheelviewForm.invalidateWheel(true);
						JSONArray arr = jsonArrGroup.getJSONArray(
								wheelviewGroup.getCurrentItem() - 1)
								.getJSONArray(1);
						arr = jsonObjRemove(arr, moveJsonIndex);
						jsonArrGroup
								.getJSONArray(wheelviewGroup.getCurrentItem()
										- 1).put(1, arr);
						saveJsonGroup();
						// If the last entry was deleted, moveIndex now equals the size, so the
						// selection steps back one; e.g. deleting item 3 of 4 entries selects item
						// 2.
						if (moveIndex == arrForm.size())
						{
							wheelviewForm.setCurrentItem(moveIndex - 1);
						}
						formValue = "";
						updateDbPer(1, formValue);
					} else if (collType == 2)
					{
						arrGroup.remove(moveIndex);
						wheelviewGroup.invalidateWheel(true);
						// Removing a group drops its whole [name, forms] pair, and updateLefts
						// then rebuilds the form wheel for whichever group is selected afterwards.
						jsonArrGroup = jsonArrRemove(jsonArrGroup, moveJsonIndex);
						saveJsonGroup();
						if (moveIndex == arrGroup.size())
						{
							wheelviewGroup.setCurrentItem(moveIndex - 1);
						}
						updateLefts();
						updateDbPer(2, "");
					} else if (collType == 3)
					{
						arrColl.remove(moveIndex);
						wheelviewCollect.invalidateWheel(true);
						// Collect names are plain strings, so jsonObjRemove is used here and the
						// result replaces jsonArrCata.
						jsonArrCata = jsonObjRemove(jsonArrCata, moveJsonIndex);
						saveJsonCata();
						if (moveIndex == arrColl.size())
						{
							wheelviewCollect.setCurrentItem(moveIndex - 1);
						}
						collValue = "";
						updateDbPer(3, collValue);
					}

					// Returns to confirm mode after the edit: keyboard closed, edit row hidden,
					// title and confirm shown, and abslay laid out again because its children
					// changed visibility.
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etUp.getWindowToken(), 0);

					tvOk.setVisibility(View.VISIBLE);
					edNew.setVisibility(View.GONE);
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setText(formValue + "-" + groupValue + "-"
							+ collValue);

					layoutUpInfo.setVisibility(View.GONE);
					div.divlayout(abslay, cssWit.M, 0.0f, cssWit.CW);

				} catch (Exception e)
				{
				}
			}
		});
		TextView tvUpdate = cssWit.BTN(layoutUpInfo, cssWit.A31 / 2,
				cssWit.HA, cssWit.F4, "#FFDD55", 0, 0, 0, 0);
		tvUpdate.setText("修改");
		tvUpdate.setTag("A312");
		tvUpdate.setTextColor(Color.parseColor("#FFFFFF"));
		tvUpdate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The trimmed text must be non-empty and must differ from every entry in the same
				// wheel list, the renamed entry included, so submitting the unchanged name is
				// refused as a duplicate.
				String value = etUp.getTextValue().trim();
				if (TextUtils.isEmpty(value))
				{
					ShowToast("名称不能为空");
					return;
				}
				blIsUpdata = true;
				try
				{
					if (collType == 1)
					{
						for (TWheelEntity item : arrForm)
						{
							if (item.getValue().equals(value))
							{
								ShowToast("名称不能重复");
								return;
							}
						}
						// Only the JSON slot at moveJsonIndex of the selected group's form array
						// is overwritten. The wheel entry and the JSON slot refer to the same item
						// because moveJsonIndex is moveIndex - 1.
						formValue = etUp.getTextValue();
						arrForm.get(moveIndex).setValue(value);
						wheelviewForm.invalidateWheel(true);
						jsonArrGroup.getJSONArray(
								wheelviewGroup.getCurrentItem() - 1)
								.getJSONArray(1).put(moveJsonIndex, formValue);
						saveJsonGroup();
						// updateWinTit rewrites every shown title whose form part equals
						// oldCheckValue, and updateDbPer does the same in the database.
						updateWinTit(1);
						updateDbPer(1, formValue);

					} else if (collType == 2)
					{
						for (TWheelEntity item : arrGroup)
						{
							if (item.getValue().equals(value))
							{
								ShowToast("名称不能重复");
								return;
							}
						}
						groupValue = etUp.getTextValue();
						arrGroup.get(moveIndex).setValue(value);
						wheelviewGroup.invalidateWheel(true);
						// For a group only element 0 of its pair is replaced, so its form array
						// stays attached to it.
						jsonArrGroup.getJSONArray(moveJsonIndex).put(0,
								groupValue);
						saveJsonGroup();
						updateWinTit(2);
						updateDbPer(2, groupValue);

					} else if (collType == 3)
					{
						for (TWheelEntity item : arrColl)
						{
							if (item.getValue().equals(value))
							{
								ShowToast("名称不能重复");
								return;
							}
						}
						collValue = etUp.getTextValue();
						arrColl.get(moveIndex).setValue(value);
						wheelviewCollect.invalidateWheel(true);
						// Collect names are stored directly as strings at moveJsonIndex in
						// jsonArrCata.
						jsonArrCata.put(moveJsonIndex, collValue);
						saveJsonCata();
						updateWinTit(3);
						updateDbPer(3, collValue);
					}
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etUp.getWindowToken(), 0);

					tvOk.setVisibility(View.VISIBLE);
					edNew.setVisibility(View.GONE);
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setText(formValue + "-" + groupValue + "-"
							+ collValue);

					layoutUpInfo.setVisibility(View.GONE);
					div.divlayout(abslay, cssWit.M, 0.0f, cssWit.CW);
				} catch (Exception e)
				{
				}
			}
		});
		// 4
		TextView tvSpace = cssWit.BTN(layoutUpInfo, margin, margin, cssWit.F4,
				"#00000000", 0, 0, 0, 0);
		tvSpace.setTag("MM");

		// 5
		TextView tvUp = cssWit.BTN(layoutUpInfo, cssWit.A31 / 2, cssWit.HA,
				cssWit.F4, "#AACCFF", 0, 0, 0, 0);
		tvUp.setText("上移");
		tvUp.setTag("A312");
		tvUp.setTextColor(Color.parseColor("#FFFFFF"));
		// Up swaps the entry with the one above it in both the wheel list and the JSON, then moves
		// the selection and both indexes along with it. moveIndex > 1 keeps entry 1 from swapping
		// with the blank entry at 0.
		tvUp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				blIsUpdata = true;
				// Calling setCurrentItem below fires onChanged. This flag tells that one callback
				// not to reset the title and button state. onChanged clears it again, and it is
				// cleared below when no move is possible.
				blIsMoveUpDown = true;
				try
				{
					if (collType == 1 && moveIndex > 1)
					{
						// Example: forms ["", a, b] with moveIndex 2. b and a trade values, JSON
						// slots 1 and 0 trade the same way, and moveIndex and moveJsonIndex become
						// 1 and 0.
						String strUp = arrForm.get(moveIndex - 1).getValue();
						String str = arrForm.get(moveIndex).getValue();
						arrForm.get(moveIndex).setValue(strUp);
						arrForm.get(moveIndex - 1).setValue(str);

						jsonArrGroup.getJSONArray(
								wheelviewGroup.getCurrentItem() - 1)
								.getJSONArray(1).put(moveJsonIndex, strUp);
						jsonArrGroup.getJSONArray(
								wheelviewGroup.getCurrentItem() - 1)
								.getJSONArray(1).put(moveJsonIndex - 1, str);

						wheelviewForm.invalidateWheel(true);
						wheelviewForm.setCurrentItem(moveIndex - 1);

						moveIndex--;
						moveJsonIndex--;

					} else if (collType == 2 && moveIndex > 1)
					{
						// For groups, the names at element 0 and the form arrays at element 1 are
						// both swapped, so each group keeps its own forms after the move.
						String strUp = arrGroup.get(moveIndex - 1).getValue();
						String str = arrGroup.get(moveIndex).getValue();
						arrGroup.get(moveIndex).setValue(strUp);
						arrGroup.get(moveIndex - 1).setValue(str);

						jsonArrGroup.getJSONArray(moveJsonIndex).put(0, strUp);
						jsonArrGroup.getJSONArray(moveJsonIndex - 1).put(0, str);
						JSONArray jsarrup = jsonArrGroup.getJSONArray(
								moveJsonIndex - 1).getJSONArray(1);
						JSONArray jsarrdown = jsonArrGroup.getJSONArray(
								moveJsonIndex).getJSONArray(1);
						jsonArrGroup.getJSONArray(moveJsonIndex - 1).put(1,
								jsarrdown);
						jsonArrGroup.getJSONArray(moveJsonIndex).put(1, jsarrup);

						wheelviewGroup.invalidateWheel(true);
						wheelviewGroup.setCurrentItem(moveIndex - 1);

						moveIndex--;
						moveJsonIndex--;

					} else if (collType == 3 && moveIndex > 1)
					{
						String strUp = arrColl.get(moveIndex - 1).getValue();
						String str = arrColl.get(moveIndex).getValue();
						arrColl.get(moveIndex).setValue(strUp);
						arrColl.get(moveIndex - 1).setValue(str);

						jsonArrCata.put(moveJsonIndex, strUp);
						jsonArrCata.put(moveJsonIndex - 1, str);

						wheelviewCollect.invalidateWheel(true);
						wheelviewCollect.setCurrentItem(moveIndex - 1);
						moveIndex--;
						moveJsonIndex--;
					} else
					{
						blIsMoveUpDown = false;
					}

				} catch (Exception e)
				{
				}
			}
		});
		// 6
		TextView tvDown = cssWit.BTN(layoutUpInfo, cssWit.A31 / 2, cssWit.HA,
				cssWit.F4, "#77BBFF", 0, 0, 0, 0);
		tvDown.setText("下移");
		tvDown.setTag("A312");
		tvDown.setTextColor(Color.parseColor("#FFFFFF"));
		tvDown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				blIsUpdata = true;
				blIsMoveUpDown = true;
				try
				{
					// moveIndex > 0 keeps the blank entry at index 0 from being moved, and the last item
					// has nothing below it to swap with.
					if (collType == 1 && moveIndex > 0
							&& moveIndex < arrForm.size() - 1)
					{
						// Mirror of the up move: swaps with moveIndex + 1, then moves the
						// selection and both indexes down by one.
						String strDown = arrForm.get(moveIndex + 1).getValue();
						String str = arrForm.get(moveIndex).getValue();
						arrForm.get(moveIndex).setValue(strDown);
						arrForm.get(moveIndex + 1).setValue(str);

						jsonArrGroup.getJSONArray(
								wheelviewGroup.getCurrentItem() - 1)
								.getJSONArray(1).put(moveJsonIndex, strDown);
						jsonArrGroup.getJSONArray(
								wheelviewGroup.getCurrentItem() - 1)
								.getJSONArray(1).put(moveJsonIndex + 1, str);

						wheelviewForm.invalidateWheel(true);
						wheelviewForm.setCurrentItem(moveIndex + 1);
						moveIndex++;
						moveJsonIndex++;
					} else if (collType == 2 && moveIndex > 0
							&& moveIndex < arrGroup.size() - 1)
					{
						String strDown = arrGroup.get(moveIndex + 1).getValue();
						String str = arrGroup.get(moveIndex).getValue();
						arrGroup.get(moveIndex).setValue(strDown);
						arrGroup.get(moveIndex + 1).setValue(str);

						// As in the up move, the form arrays travel with their group names.
						jsonArrGroup.getJSONArray(moveJsonIndex).put(0,
								strDown);
						jsonArrGroup.getJSONArray(moveJsonIndex + 1).put(0, str);
						JSONArray jsarrup = jsonArrGroup.getJSONArray(
								moveJsonIndex).getJSONArray(1);
						JSONArray jsarrdown = jsonArrGroup.getJSONArray(
								moveJsonIndex + 1).getJSONArray(1);
						jsonArrGroup.getJSONArray(moveJsonIndex).put(1,
								jsarrdown);
						jsonArrGroup.getJSONArray(moveJsonIndex + 1).put(1,
								jsarrup);

						wheelviewGroup.invalidateWheel(true);
						wheelviewGroup.setCurrentItem(moveIndex + 1);
						moveIndex++;
						moveJsonIndex++;

					} else if (collType == 3 && moveIndex > 0
							&& moveIndex < arrColl.size() - 1)
					{
						String strDown = arrColl.get(moveIndex + 1).getValue();
						String str = arrColl.get(moveIndex).getValue();
						arrColl.get(moveIndex).setValue(strDown);
						arrColl.get(moveIndex + 1).setValue(str);

						jsonArrCata.put(moveJsonIndex, strDown);
						jsonArrCata.put(moveJsonIndex + 1, str);

						wheelviewCollect.invalidateWheel(true);
						wheelviewCollect.setCurrentItem(moveIndex + 1);
						moveIndex++;
						moveJsonIndex++;
					} else
					{
						blIsMoveUpDown = false;
					}

				} catch (Exception e)
				{
				}

			}
		});
		// The edit row starts hidden; onItemLongClicked shows it and every edit action hides it
		// again.
		layoutUpInfo.setVisibility(View.GONE);

		// 层
		abslay = new AbsoluteLayout(context);
		// abslay holds, in the order added here, the title, the new-name box, confirm, a spacer,
		// the three add buttons and the three wheels.
		layoutBody.addView(abslay);
		// 1
		tvTitle = cssWit.BTN(abslay, cssWit.A54, cssWit.HA, cssWit.F4,
				"#FFFFFF", 0, 0, 0, 0);
		// The A54Tit tag marks title views. updateWinTit, refWinCss and the confirm handlers find
		// them by this tag, and addItemMore gives its rows the same tag.
		tvTitle.setTag("A54Tit");
		tvTitle.setTextColor(Color.parseColor("#222222"));

		// edNew takes tvTitle's place while a new name is typed; addItems shows it, and onChanged
		// and the edit actions hide it.
		edNew = cssWit.delEditText(abslay, cssWit.A54, cssWit.HA, cssWit.F4,
				"请输入", "", 1, 0, false);
		edNew.setFilters(new InputFilter[]
		{ new InputFilter.LengthFilter(6) });
		edNew.blIsScroll = false;
		edNew.setTag("A54");
		edNew.setVisibility(View.GONE);
		// 2
		tvOk = cssWit.BTN(abslay, cssWit.A51, cssWit.HA, cssWit.F4, "#FFAA66",
				0, 0, 0, 0);
		tvOk.setTag("A51");
		tvOk.setText("确认");
		// The button label picks the mode. The confirm label applies the selection and closes the
		// popup. Any other label, which addItems sets, adds the typed name as a new entry of
		// collType.
		tvOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					String value;
					if (tvOk.getText().toString().equals("确认"))
					{
						// Both lists are written back to preferences before the selection is
						// applied.
						saveJsonGroup();
						saveJsonCata();

						String strTit = "";
						List<View> listViewGroupNew = null;
						listViewGroupNew = UIControlUtil
								.getAllChildViews(absTitMore);

						// Collects the text of each A54Tit row in absTitMore, each followed by a
						// comma, skipping text already contained in strTit. The current title is
						// then appended without a comma; e.g. rows a-b-c and d-e-f with title
						// g-h-i give a-b-c,d-e-f,g-h-i.
						for (View view : listViewGroupNew)
						{
							if (view.getTag() != null)
							{
								String strTag = view.getTag().toString();
								if (strTag.equals("A54Tit"))
								{
									// 不包含才追加
									String str = ((TextView) view).getText()
											.toString();
									if (!strTit.contains(str))
									{
										strTit += ((TextView) view).getText()
												.toString() + ",";
									}
								}
							}
						}
						// 最后一个
						strTit += tvTitle.getText().toString();
						if (arrCheckId != null)
						{
							// The boxed ids are copied into an int array for the IN clause of the
							// query.
							int[] w = new int[arrCheckId.size()];
							for (int i = 0; i < arrCheckId.size(); i++)
							{
								w[i] = arrCheckId.get(i);
							}
							List<TPerAddrListEntity> perlist = dbUtils
									.findAll(Selector
											.from(TPerAddrListEntity.class)
											.where("id", "in", w));
							// A fresh entity is filled per row, and only the per_group column is
							// named in the update.
							for (TPerAddrListEntity item : perlist)
							{
								TPerAddrListEntity perEntity = new TPerAddrListEntity();
								// 直接替换
								if (TextUtils.isEmpty(item.getPerGroup())
										|| item.getPerGroup().equals("-其它-"))
								{
									perEntity.setPerGroup(strTit);
								}
								// 追加
								else
								{
									// 多个
									if (strTit.contains(","))
									{
										String strG = "";
										String[] strVals = strTit.split(",");
										for (String val : strVals)
										{
											if (!item.getPerGroup()
													.contains(val))
											{
												strG += "," + val;
											}
										}
										perEntity.setPerGroup(item
												.getPerGroup() + strG);
									} else if (!strTit.contains(","))
									{
										// 不包含才追加
										if (!item.getPerGroup()
												.contains(strTit))
										{
											perEntity.setPerGroup(item
													.getPerGroup() + "," + strTit);
										} else
										{
											perEntity.setPerGroup(item
													.getPerGroup());
										}
									}
								}
								dbUtils.update(
										perEntity,
										WhereBuilder.b("id", "=", item.getId()),
										"per_group");
							}
						} else
						{
							// With no ids, the collect name and the form-group pair go to the
							// caller's two views. The full combined string goes to
							// NewCardActivity.formValue, which the constructor reads back the next
							// time the popup is built.
							mytextViewColl.setText(collValue);
							mytextViewGroup.setText(formValue + "-"
									+ groupValue);
							NewCardActivity.formValue = strTit;
						}

						// upGroup is broadcast only if some entry was added, renamed, deleted or
						// moved while the popup was open.
						if (blIsUpdata)
						{
							mContext.sendBroadcast(new Intent("upGroup"));
						}
						dismiss();
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edNew.getWindowToken(), 0);
						return;

					} else
					{
						// New-entry mode: the trimmed name must be non-empty. blIsUpdata is set
						// before the duplicate check below, so a refused duplicate still counts as
						// a change.
						value = edNew.getTextValue().trim();
						if (TextUtils.isEmpty(value))
						{
							ShowToast("名称不能为空");
							return;
						}
						blIsUpdata = true;
					}

					TWheelEntity e = new TWheelEntity();
					e.setValue(value);

					// A new form is appended to the form array of the selected group and then
					// selected as the last wheel item.
					if (collType == 1)
					{
						for (TWheelEntity item : arrForm)
						{
							if (item.getValue().equals(value))
							{
								ShowToast("名称不能重复");
								return;
							}
						}
						arrForm.add(e);
						jsonArrGroup.getJSONArray(
								wheelviewGroup.getCurrentItem() - 1)
								.getJSONArray(1).put(value);
						saveJsonGroup();
						wheelviewForm.invalidateWheel(true);
						wheelviewForm.setCurrentItem(arrForm.size() - 1);
					} else if (collType == 2)
					{
						for (TWheelEntity item : arrGroup)
						{
							if (item.getValue().equals(value))
							{
								ShowToast("名称不能重复");
								return;
							}
						}
						// A new group is stored as [name, []] and selected, and updateLefts then
						// shows its empty form list.
						arrGroup.add(e);
						JSONArray arrItem = new JSONArray();
						arrItem.put(0, value);
						arrItem.put(1, new JSONArray());
						jsonArrGroup.put(arrItem);
						saveJsonGroup();
						wheelviewGroup.invalidateWheel(true);
						wheelviewGroup.setCurrentItem(arrGroup.size() - 1);
						updateLefts();
					} else if (collType == 3)
					{
						for (TWheelEntity item : arrColl)
						{
							if (item.getValue().equals(value))
							{
								ShowToast("名称不能重复");
								return;
							}
						}
						arrColl.add(e);
						jsonArrCata.put(value);
						saveJsonCata();
						wheelviewCollect.invalidateWheel(true);
						wheelviewCollect.setCurrentItem(arrColl.size() - 1);
					}

					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edNew.getWindowToken(), 0);
				} catch (Exception e)
				{
				}
			}
		});
		// Long-pressing confirm copies the current title into a new row of absTitMore unless a row
		// with the same text exists. In new-entry mode it returns false, so the press is not
		// consumed.
		tvOk.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// 确认长按添加到组框
				if (tvOk.getText().toString().equals("确认"))
				{
					boolean bl = false;
					List<View> listViewGroupNew = null;
					listViewGroupNew = UIControlUtil
							.getAllChildViews(absTitMore);

					for (View view : listViewGroupNew)
					{

						if (view.getTag() != null)
						{
							String strTag = view.getTag().toString();
							if (strTag.equals("A54Tit"))
							{
								String strval = ((TextView) view).getText()
										.toString();
								if (strval.equals(tvTitle.getText().toString()))
								{
									bl = true;
									break;
								}
							}
						}
					}
					if (!bl)
					{
						addItemMore(tvTitle.getText().toString());
					} else
					{
						ShowToast("不能添加重复项");
					}
				} else
				{
					return false;
				}
				return true;
			}
		});
		TextView tvLine = cssWit.BTN(abslay, cssWit.A11, margin, cssWit.F4,
				"#00000000", 0, 0, 0, 0);
		tvLine.setTag("M");

		TextView tvTitFrom = cssWit.BTN(abslay, cssWit.A31, cssWit.HA,
				cssWit.F4, "#00CCFF", 0, 0, 0, 0);
		tvTitFrom.setTag("A31");
		tvTitFrom.setText("+关系组");
		tvTitFrom.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Group item 0 is the blank entry and has no form array to add to, so adding a
				// form is ignored there.
				if (wheelviewGroup.getCurrentItem() != 0)
				{
					addItems(1, "请输入关系组名称");
				}
			}
		});

		TextView tvTitGroup = cssWit.BTN(abslay, cssWit.A31, cssWit.HA,
				cssWit.F4, "#00CCFF", 0, 0, 0, 0);
		tvTitGroup.setTag("A31");
		tvTitGroup.setText("+关系群");
		tvTitGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addItems(2, "请输入关系群名称");
			}
		});

		TextView tvTitFavorite = cssWit.BTN(abslay, cssWit.A31, cssWit.HA,
				cssWit.F4, "#00CCFF", 0, 0, 0, 0);
		tvTitFavorite.setTag("A31");
		tvTitFavorite.setText("+收藏");
		tvTitFavorite.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addItems(3, "请输入收藏夹名称");
			}
		});

		try
		{
			// 3
			int collHeight = cssWit.HA * 7;
			// The form wheel gets no adapter here; updateLefts creates one from the selected
			// group's forms.
			wheelviewForm = new WheelView(context);
			wheelviewForm.setTag("wheel");
			RelativeLayout.LayoutParams paramone = new RelativeLayout.LayoutParams(
					cssWit.A31, collHeight);
			wheelviewForm.setLayoutParams(paramone);
			wheelviewForm.addChangingListener(this);
			wheelviewForm.addClickingListener(this);
			wheelviewForm.addLongClickingListener(this);
			abslay.addView(wheelviewForm);

			// 格式
			arrGroup = new ArrayList<TWheelEntity>();
			// Every wheel list starts with a blank entry, so a wheel can show no choice and list
			// index i matches JSON index i - 1.
			TWheelEntity entityG = new TWheelEntity();
			entityG.setValue("");
			arrGroup.add(entityG);
			// A failure to decode or parse jumps to the catch below and skips the rest of the
			// wheel setup, but the popup window itself is still configured after it.
			String jsonGroup = spUtil.getGroupData();
			JSONObject jsonObjGroup = new JSONObject(StringUtils
					.base64ToString(jsonGroup));
			jsonArrGroup = jsonObjGroup.getJSONArray("group");
			for (int i = 0; i < jsonArrGroup.length(); i++)
			{
				TWheelEntity entity = new TWheelEntity();
				entity.setValue(jsonArrGroup.getJSONArray(i).getString(0));
				arrGroup.add(entity);
			}
			wheelviewGroup = new WheelView(context);
			wheelviewGroup.setTag("wheel");
			RelativeLayout.LayoutParams paramtwo = new RelativeLayout.LayoutParams(
					cssWit.A31, collHeight);
			wheelviewGroup.setLayoutParams(paramtwo);
			// The group wheel keeps this adapter for its lifetime, so changes to arrGroup show
			// after invalidateWheel without a new adapter.
			arradapter = new ArrayWheelAdapter<String>(context, arrGroup);
			arradapter.setTextSize(cssWit.F4);
			arradapter.setTextHeight(itemHeight);
			wheelviewGroup.setViewAdapter(arradapter);
			wheelviewGroup.addChangingListener(this);
			wheelviewGroup.addScrollingListener(this);
			wheelviewGroup.addClickingListener(this);
			wheelviewGroup.addLongClickingListener(this);
			wheelviewGroup.setWheelForeground(R.drawable.while_forge);
			abslay.addView(wheelviewGroup);

			wheelviewCollect = new WheelView(context);
			wheelviewCollect.setTag("wheel");
			RelativeLayout.LayoutParams paramcoll = new RelativeLayout.LayoutParams(
					cssWit.A31, collHeight);
			wheelviewCollect.setLayoutParams(paramcoll);
			wheelviewCollect.addChangingListener(this);
			wheelviewCollect.addClickingListener(this);
			wheelviewCollect.addLongClickingListener(this);
			abslay.addView(wheelviewCollect);

			// Collect data is a Base64 string of {"cata":[name, ...]}, loaded into arrColl after
			// its blank entry.
			String str = StringUtils.base64ToString(spUtil.getCateData());
			JSONObject jsonObjCata = new JSONObject(str);
			jsonArrCata = jsonObjCata.getJSONArray("cata");

			arrColl = new ArrayList<TWheelEntity>();
			TWheelEntity entityC = new TWheelEntity();
			entityC.setValue("");
			arrColl.add(entityC);
			for (int i = 0; i < jsonArrCata.length(); i++)
			{
				TWheelEntity entity = new TWheelEntity();
				entity.setValue(jsonArrCata.getString(i));
				arrColl.add(entity);
			}
			arradapterColl = new ArrayWheelAdapter<String>(context, arrColl);
			arradapterColl.setTextSize(cssWit.F4);
			arradapterColl.setTextHeight(itemHeight);
			wheelviewCollect.setViewAdapter(arradapterColl);

			// 默认显示
			if (!TextUtils.isEmpty(NewCardActivity.formValue)
					&& arrCheckId == null)
			{
				// Restores the previous result when no database rows are being edited: every
				// comma-separated part but the last becomes an extra title row, and the last part
				// sets the three wheels.
				String strTitItem;
				if (NewCardActivity.formValue.contains(","))
				{
					String[] tits = NewCardActivity.formValue.split(",");
					for (int i = 0; i < tits.length - 1; i++)
					{
						addItemMore(tits[i]);
					}
					strTitItem = tits[tits.length - 1];
				} else
				{
					strTitItem = NewCardActivity.formValue;
				}

				// The limit -1 keeps trailing empty parts, so a-b- splits into a, b and an empty
				// string and s[2] exists. Without it the array would have two elements and s[2]
				// would throw.
				String[] s = strTitItem.split("-", -1);

				// 组名
				if (s[1].equals("") || arrGroup == null)
				{
					wheelviewGroup.setCurrentItem(0);
				} else
				{
					// The group is matched first and updateLefts run, so arrForm holds that
					// group's forms before the form name is looked up. If the group part is empty,
					// arrForm is still null and the form wheel is simply set to item 0.
					int i = 0;
					for (TWheelEntity item : arrGroup)
					{
						if (item.getValue().equals(s[1]))
						{
							wheelviewGroup.setCurrentItem(i);
							updateLefts();
							break;
						}
						i++;
					}
				}

				// 左名
				if (s[0].equals("") || arrForm == null)
				{
					wheelviewForm.setCurrentItem(0);
				} else
				{
					int i = 0;
					for (TWheelEntity item : arrForm)
					{
						if (item.getValue().equals(s[0]))
						{
							wheelviewForm.setCurrentItem(i);
							break;
						}
						i++;
					}
				}

				// 右名
				if (s[2].equals("") || arrColl == null)
				{
					wheelviewCollect.setCurrentItem(0);
				} else
				{
					int i = 0;
					for (TWheelEntity item : arrColl)
					{
						if (item.getValue().equals(s[2]))
						{
							wheelviewCollect.setCurrentItem(i);
							break;
						}
						i++;
					}
				}
			} else
			{
				// Default selection, also used in updateLefts: more than 3 entries selects item 3,
				// only the blank entry selects 0, otherwise item 1. E.g. 5 entries select 3 and 2
				// entries select 1.
				if (arrGroup.size() > 3)
				{
					wheelviewGroup.setCurrentItem(3);
				} else
				{
					if (arrGroup.size() == 1)
					{
						wheelviewGroup.setCurrentItem(0);
					} else
					{
						wheelviewGroup.setCurrentItem(1);
					}
				}

				// updateLefts must run after the group is chosen and before the form default
				// below, because it creates arrForm.
				updateLefts();
				if (arrForm.size() > 3)
				{
					wheelviewForm.setCurrentItem(3);
				} else
				{
					if (arrForm.size() == 1)
					{
						wheelviewForm.setCurrentItem(0);
					} else
					{
						wheelviewForm.setCurrentItem(1);
					}
				}

				if (arrColl.size() > 3)
				{
					wheelviewCollect.setCurrentItem(3);
				} else
				{
					if (arrColl.size() == 1)
					{
						wheelviewCollect.setCurrentItem(0);
					} else
					{
						wheelviewCollect.setCurrentItem(1);
					}
				}
			}

		} catch (Exception e)
		{
		}
		// 刷新
		div.divlayout(abslay, cssWit.M, 0.0f, cssWit.CW);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Counts the A54Tit rows in absTitMore; each one lowers the line below which
				// touches count as inside.
				int size = 0;
				List<View> listViewGroupNew = UIControlUtil
						.getAllChildViews(absTitMore);
				for (View view : listViewGroupNew)
				{
					if (view.getTag() != null
							&& view.getTag().toString().equals("A54Tit"))
					{
						size++;
					}
				}

				// Touches with y above this value count as outside. E.g. with no extra rows, size
				// - 1 is -1, so the last term adds one IM back.
				int height = cssWit.CH - cssWit.IM * 30 - cssWit.HA * 2
						- cssWit.HA * size - cssWit.IM * (size - 1);

				int y = (int) event.getY();
				// On release above the line, pending edits are saved and, if anything changed,
				// broadcast; then the popup closes. The listener returns true for every event, so
				// it consumes all touches on mMenuView.
				if (event.getAction() == MotionEvent.ACTION_UP && y < height)
				{
					if (blIsUpdata)
					{
						saveJsonGroup();
						saveJsonCata();
						mContext.sendBroadcast(new Intent("upGroup"));
					}
					dismiss();
					// blIsScroll on edNew was set false in the constructor and is set back here on
					// close.
					edNew.blIsScroll = true;
				}
				return true;
			}
		});

	}

	Toast mToast;
	/**
	 * The three names selected now; the title shows them joined as form-group-collect.
	 */
	String formValue = "";
	String groupValue = "";
	String collValue = "";
	/**
	 * moveIndex is the long-pressed entry's index in its wheel list, and moveJsonIndex the same
	 * entry's index in the JSON. The move buttons change both together, so the JSON index stays
	 * one less.
	 */
	int moveIndex = 0;
	int moveJsonIndex = 0;
	/**
	 * The entry's name at long-press time; rename, delete, updateWinTit and updateDbPer match
	 * stored titles against it.
	 */
	String oldCheckValue = "";
	boolean blIsMoveUpDown = false;
	/**
	 * Marks any change to the lists during this popup; it decides whether upGroup is broadcast on
	 * close.
	 */
	boolean blIsUpdata = false;
	// 当前操作的类型：1关系组 2关系群 3收藏
	int collType = 1;
	Activity mContext;
	TextView mytextViewColl;
	TextView mytextViewGroup;
	/**
	 * Ids of database rows to update on confirm; null sends the result to the two TextViews
	 * instead.
	 */
	ArrayList<Integer> arrCheckId;
	CSSwit cssWit;
	int itemHeight;
	DivFL div;

	private View mMenuView;
	// 层主体
	LinearLayout layoutBody;
	// 组框
	AbsoluteLayout absTitMore;
	// 上移下移父层
	LinearLayout layoutUpInfo;
	DeletableEditText etUp;
	AbsoluteLayout abslay;
	TextView tvTitle;
	DeletableEditText edNew;
	TextView tvOk;
	WheelView wheelviewForm;
	/**
	 * Rebuilt by updateLefts from the selected group, and null until its first call.
	 */
	ArrayList<TWheelEntity> arrForm;
	ArrayList<TWheelEntity> arrGroup;
	/**
	 * Each element is [groupName, [formName, ...]], parallel to arrGroup without its blank entry.
	 */
	JSONArray jsonArrGroup;
	WheelView wheelviewGroup;
	ArrayWheelAdapter<String> arradapter;
	WheelView wheelviewCollect;
	/**
	 * Collect names, parallel to arrColl without its blank entry.
	 */
	JSONArray jsonArrCata;
	ArrayList<TWheelEntity> arrColl;
	ArrayWheelAdapter<String> arradapterColl;
	DbUtils dbUtils;
	SharePreferenceUtil spUtil;

	/**
	 * 修改组框
	 */
	private void updateDbPer(final int type, final String newValue)
	{
		// Each row's per_group holds comma-separated entries of the form "form-group-collect". The
		// thread reads oldCheckValue when it runs rather than when it is started, so a later change
		// to it before it runs changes what gets written. newValue replaces the old name ("" on delete).
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				try
				{
					List<TPerAddrListEntity> list = null;
					// The LIKE patterns narrow rows by where the old name can sit. Type 1 is at
					// the start of an entry, type 2 is between dashes, and type 3 is at the end
					// before a comma or the string's end; e.g. for type 3 with old c, a-b-c,d-e-f
					// matches the first type 3 pattern.
					if (type == 1)
					{
						list = dbUtils
								.findAll(Selector
										.from(TPerAddrListEntity.class)
										.where("per_group", "like",
												oldCheckValue + "-%")
										.or("per_group", "like", "%,"
												+ oldCheckValue + "-%"));
					} else if (type == 2)
					{
						list = dbUtils
								.findAll(Selector
										.from(TPerAddrListEntity.class)
										.where("per_group", "like",
												"%-" + oldCheckValue + "-%"));
					} else if (type == 3)
					{
						list = dbUtils
								.findAll(Selector
										.from(TPerAddrListEntity.class)
										.where("per_group", "like",
												"%-" + oldCheckValue + ",%")
										.or("per_group", "like",
												"%-" + oldCheckValue));
					}
					if (list != null && list.size() > 0)
					{
						for (TPerAddrListEntity entity : list)
						{
							String strUp = "";
							String val = entity.getPerGroup();
							// Only the entries that hold the old name in that slot are rebuilt;
							// each entry is followed by a comma, and the final comma is cut off
							// afterwards.
							if (val.contains(","))
							{
								String[] s = val.split(",");
								for (String s1 : s)
								{
									String[] b = s1.split("-", -1);
									// b[type - 1] is the edited slot. E.g. type 2 with old b turns
									// a-b-c into a-x-c on a rename to x. On delete it becomes --c,
									// which also empties the form part.
									if (b.length < 3 || !b[type - 1].equals(oldCheckValue))
									{
										strUp += s1 + ",";
									} else if (type == 1)
									{
										// 修改左字
										strUp += newValue + "-" + b[1] + "-"
												+ b[2] + ",";
									} else if (type == 2)
									{
										if (newValue.equals(""))
										{
											// 修改中间字
											strUp += "-" + newValue + "-"
													+ b[2] + ",";
										} else
										{
											// 修改中间字
											strUp += b[0] + "-" + newValue
													+ "-" + b[2] + ",";
										}
									} else if (type == 3)
									{
										// 修改右字
										strUp += b[0] + "-" + b[1] + "-"
												+ newValue + ",";
									}
								}
								// Cuts the trailing comma; e.g. a-x-c,d-e-f, becomes a-x-c,d-e-f.
								strUp = strUp
										.substring(0, strUp.length() - (",").length());
							} else
							{
								// A value without commas is a single entry and is rebuilt from its
								// three parts without comparing the slot to oldCheckValue.
								String[] b = val.split("-", -1);
								if (type == 1)
								{
									// 修改左字
									strUp = newValue + "-" + b[1] + "-" + b[2];
								} else if (type == 2)
								{
									if (newValue.equals(""))
									{
										// 修改中间字
										strUp = "-" + newValue + "-" + b[2];
									} else
									{
										// 修改中间字
										strUp = b[0] + "-" + newValue + "-"
												+ b[2];
									}
								} else if (type == 3)
								{
									// 修改右字
									strUp = b[0] + "-" + b[1] + "-" + newValue;
								}
							}
							// A new entity carrying only per_group is written to the row with the
							// matching id.
							TPerAddrListEntity eitem = new TPerAddrListEntity();
							eitem.setPerGroup(strUp);
							// update
							dbUtils.update(
									eitem,
									WhereBuilder
											.b("id", "=", entity.getId()),
									"per_group");
						}
					}
				} catch (DbException e)
				{
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 修改win标题
	 * 
	 * @param type
	 */
	private void updateWinTit(int type)
	{
		// Walks the views getAllChildViews returns for layoutBody and rewrites each A54Tit title
		// whose part in slot type equals oldCheckValue, using the current etUp text. E.g. type 1
		// with old a and new x turns a-b-c into x-b-c.
		List<View> listViewGroupNew = UIControlUtil
				.getAllChildViews(layoutBody);
		for (View view : listViewGroupNew)
		{

			if (view.getTag() != null)
			{
				String strTag = view.getTag().toString();
				if (strTag.equals("A54Tit"))
				{
					String strTit = ((TextView) view).getText().toString();
					// The contains test only filters; the slot comparison below decides, so a
					// title holding the old name in another slot is left alone.
					if (strTit.contains(oldCheckValue))
					{
						String[] str = strTit.split("-", -1);
						if (type == 1)
						{
							if (str[0].equals(oldCheckValue))
							{
								((TextView) view).setText(etUp.getText()
										.toString()
										+ "-"
										+ str[1]
										+ "-"
										+ str[2]);
							}
						} else if (type == 2)
						{
							if (str[1].equals(oldCheckValue))
							{
								((TextView) view).setText(str[0]
										+ "-"
										+ etUp.getText().toString()
										+ "-"
										+ str[2]);
							}
						} else if (type == 3)
						{
							if (str[2].equals(oldCheckValue))
							{
								((TextView) view).setText(str[0]
										+ "-"
										+ str[1]
										+ "-"
										+ etUp.getText().toString());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 显示增加输入框
	 */
	private void addItems(int type, String hint)
	{
		// Switches to new-entry mode. The changed label sends confirm's next click down the add
		// path, and collType records which list receives the name.
		tvOk.setText("新建");
		tvOk.setVisibility(View.VISIBLE);
		edNew.setVisibility(View.VISIBLE);
		edNew.setText("");
		edNew.setHint(hint);
		tvTitle.setVisibility(View.GONE);
		collType = type;
		layoutUpInfo.setVisibility(View.GONE);

		// 刷新
		div.divlayout(abslay, cssWit.M, 0.0f, cssWit.CW);
	}

	/**
	 * 界面值改变
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue)
	{
		// Only the form and collect wheels update their names here; groupValue is refreshed in
		// onScrollingFinished and updateLefts.
		if (wheel == wheelviewCollect)
		{
			collValue = arrColl.get(wheelviewCollect.getCurrentItem())
					.getValue();
		} else if (wheel == wheelviewForm)
		{
			formValue = arrForm.get(wheelviewForm.getCurrentItem()).getValue();
		}
		// A normal selection change returns the popup to confirm mode with the new title; a change
		// caused by a move button only clears the flag, so the edit row stays open.
		if (!blIsMoveUpDown)
		{
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText("确认");
			edNew.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(formValue + "-" + groupValue + "-" + collValue);
			if (layoutUpInfo.getVisibility() == View.VISIBLE)
			{
				layoutUpInfo.setVisibility(View.GONE);
				// 刷新
				div.divlayout(abslay, cssWit.M, 0.0f, cssWit.CW);
			}
		} 
		else
		{
			blIsMoveUpDown = false;
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel)
	{
	}

	@Override
	public void onScrollingFinished(WheelView wheel)
	{
		// Reads the group wheel directly, since only that wheel registers this listener. It then
		// rebuilds the form list for the new group, unless a move is in progress.
		groupValue = arrGroup.get(wheelviewGroup.getCurrentItem()).getValue();
		if (!blIsMoveUpDown)
		{
			updateLefts();
		}
	}

	/**
	 * 界面值点击
	 */
	@Override
	public void onItemClicked(WheelView wheel, int itemIndex)
	{
		// A tap selects the item, and a tap on the group wheel also rebuilds the form list.
		wheel.setCurrentItem(itemIndex);
		if (wheel == wheelviewGroup)
		{
			updateLefts();
		}
	}

	/**
	 * 界面值长按
	 */
	@Override
	public void onItemLongClicked(WheelView wheel, int itemIndex)
	{
		// Item 0 is the blank entry and cannot be edited; indexes past the end of the list return
		// before any state changes.
		if (itemIndex > 0)
		{
			try
			{

				if (wheel == wheelviewForm)
				{
					if (itemIndex >= arrForm.size())
					{
						return;
					}
					collType = 1;
					oldCheckValue = arrForm.get(itemIndex).getValue();
				} else if (wheel == wheelviewGroup)
				{
					if (itemIndex >= arrGroup.size())
					{
						return;
					}
					collType = 2;
					oldCheckValue = arrGroup.get(itemIndex).getValue();
				} else if (wheel == wheelviewCollect)
				{
					if (itemIndex >= arrColl.size())
					{
						return;
					}
					collType = 3;
					oldCheckValue = arrColl.get(itemIndex).getValue();
				}
				etUp.setText(oldCheckValue);
				etUp.setSelection(oldCheckValue.length());
				moveIndex = itemIndex;
				// E.g. a long press on item 2 gives moveIndex 2 and moveJsonIndex 1.
				moveJsonIndex = itemIndex - 1;
				// Any onChanged fired by this selection runs before the lines below, which then
				// replace the title and confirm with the edit row.
				wheel.setCurrentItem(itemIndex);
				if (wheel == wheelviewGroup)
				{
					updateLefts();
				}
				layoutUpInfo.setVisibility(View.VISIBLE);
				tvTitle.setVisibility(View.GONE);
				tvOk.setVisibility(View.GONE);
				edNew.setVisibility(View.GONE);
				
				// 刷新
				div.divlayout(abslay, cssWit.M, 0.0f, cssWit.CW);
			} catch (Exception e)
			{
			}
		}
	}

	/**
	 * 刷新左值内容
	 */
	private void updateLefts()
	{
		try
		{
			// Rebuilds the form list as the blank entry plus the selected group's form array, or
			// only the blank entry when group item 0 is selected. A new adapter is created each
			// time.
			arrForm = new ArrayList<TWheelEntity>();
			TWheelEntity ef = new TWheelEntity();
			ef.setValue("");
			arrForm.add(ef);
			if (wheelviewGroup.getCurrentItem() != 0)
			{
				JSONArray jsarr = jsonArrGroup.getJSONArray(
						wheelviewGroup.getCurrentItem() - 1).getJSONArray(1);
				for (int i = 0; i < jsarr.length(); i++)
				{
					TWheelEntity entity = new TWheelEntity();
					entity.setValue(jsarr.getString(i));
					arrForm.add(entity);
				}
			}
			ArrayWheelAdapter<String> wheeladapter = new ArrayWheelAdapter<String>(
					mContext, arrForm);
			wheeladapter.setTextSize(cssWit.F4);
			wheeladapter.setTextHeight(itemHeight);
			wheelviewForm.setViewAdapter(wheeladapter);
			if (arrForm.size() > 3)
			{
				wheelviewForm.setCurrentItem(3);
			} else
			{
				if (arrForm.size() == 1)
				{
					wheelviewForm.setCurrentItem(0);
				} else
				{
					wheelviewForm.setCurrentItem(1);
				}
			}
			// All three names and the title are recomputed, since the form selection was just
			// reset.
			formValue = arrForm.get(wheelviewForm.getCurrentItem()).getValue();
			groupValue = arrGroup.get(wheelviewGroup.getCurrentItem())
					.getValue();
			collValue = arrColl.get(wheelviewCollect.getCurrentItem())
					.getValue();
			tvTitle.setText(formValue + "-" + groupValue + "-" + collValue);
		} catch (Exception e)
		{
		}
	}

	/**
	 * 假组框
	 * 
	 * @param strTit
	 */
	private void addItemMore(String strTit)
	{
		// Adds a title row plus a clear button to absTitMore; clearing removes both views and lays
		// out the remaining rows again.
		final TextView tv = cssWit.BTN(absTitMore, cssWit.A54, cssWit.HA,
				cssWit.F4, "#FFFFFF", 0, 0, 0, 0);
		tv.setText(strTit);
		tv.setTag("A54Tit");
		tv.setTextColor(Color.parseColor("#222222"));

		final TextView tvR = cssWit.BTN(absTitMore, cssWit.A51, cssWit.HA,
				cssWit.F4, "#9999FF", 0, 0, 0, 0);
		tvR.setText("清除");
		tvR.setTag("A51");
		tvR.setTextColor(Color.parseColor("#FFFFFF"));
		tvR.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				absTitMore.removeView(tv);
				absTitMore.removeView(tvR);

				div.divlayout(absTitMore, cssWit.M, cssWit.M, cssWit.CW);
			}
		});
		// 刷新
		div.divlayout(absTitMore, cssWit.M, cssWit.M, cssWit.CW);
	}

	/**
	 * 保存组值
	 */
	private void saveJsonGroup()
	{
		try
		{
			// Reverse of the constructor's load: wraps the array as {"group": ...}, Base64-encodes
			// the JSON text and stores it. Failures are swallowed.
			JSONObject obj = new JSONObject();
			obj.put("group", jsonArrGroup);
			spUtil.setGroupData(StringUtils.stringToBase64(obj.toString()));
		} catch (Exception e)
		{
		}
	}

	/**
	 * 保存右值
	 */
	private void saveJsonCata()
	{
		try
		{
			// Same as saveJsonGroup for the collect names, under the key "cata".
			JSONObject jsobj = new JSONObject();
			jsobj.put("cata", jsonArrCata);
			spUtil.setCateData(StringUtils.stringToBase64(jsobj.toString()));
		} catch (Exception e)
		{
		}
	}

	/**
	 * 删除JSONArray数组中的一项
	 * 
	 * @param jsonArray
	 * @param index
	 * @return
	 */
	public JSONArray jsonArrRemove(JSONArray jsonArray, int index)
	{
		// Copies every element except the one at index into a new array; e.g. length 3 and index 1
		// keep elements 0 and 2. An index equal to the length copies everything, and a negative or
		// larger index returns an empty array. An element that is not an array is logged and
		// skipped.
		JSONArray mJsonArray = new JSONArray();
		if (index < 0 || index > jsonArray.length())
		{
			return mJsonArray;
		}
		for (int i = 0; i < index; i++)
		{
			try
			{
				mJsonArray.put(jsonArray.getJSONArray(i));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		for (int i = index + 1; i < jsonArray.length(); i++)
		{
			try
			{
				mJsonArray.put(jsonArray.getJSONArray(i));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return mJsonArray;
	}

	/**
	 * 删除字符串数组中的一项
	 * 
	 * @param jsonArray
	 * @param index
	 * @return
	 */
	public JSONArray jsonObjRemove(JSONArray jsonArray, int index)
	{
		// Works like jsonArrRemove, but for string elements read with getString.
		JSONArray mJsonArray = new JSONArray();
		if (index < 0 || index > jsonArray.length())
		{
			return mJsonArray;
		}
		for (int i = 0; i < index; i++)
		{
			try
			{
				mJsonArray.put(jsonArray.getString(i));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		for (int i = index + 1; i < jsonArray.length(); i++)
		{
			try
			{
				mJsonArray.put(jsonArray.getString(i));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return mJsonArray;
	}

	/**
	 * 弹出提示信息
	 */
	public void ShowToast(String str)
	{
		// One Toast is reused, so a new message replaces the text of the current one rather than
		// queueing another.
		if (mToast == null)
		{
			mToast = Toast.makeText(mContext, str, Toast.LENGTH_LONG);
		} else
		{
			mToast.setText(str);
		}
		mToast.show();
	}

	/**
	 * 刷新布局CSS
	 */
	public void refWinCss()
	{
		// Re-applies sizes from the current cssWit values. Every tagged view under layoutBody
		// first gets height HA, then a width chosen by its tag; the M, MM and wheel tags also
		// override the height.
		int margin = cssWit.HA / 4;
		layoutBody.setPadding(margin, margin, margin, 0);
		layoutBody.getLayoutParams().width = cssWit.CW;
		layoutBody.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

		layoutUpInfo.getLayoutParams().width = cssWit.CW;
		layoutUpInfo.getLayoutParams().height = cssWit.HA;

		abslay.getLayoutParams().width = cssWit.CW;
		abslay.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

		List<View> listViewGroupNew = UIControlUtil
				.getAllChildViews(layoutBody);
		for (View view : listViewGroupNew)
		{
			if (view.getTag() != null)
			{
				String strTag = view.getTag().toString();
				view.getLayoutParams().height = cssWit.HA;

				if (strTag.equals("A54"))
				{
					view.getLayoutParams().width = cssWit.A54;
				} else if (strTag.equals("A54Tit"))
				{
					view.getLayoutParams().width = cssWit.A54;
				} else if (strTag.equals("A51"))
				{
					view.getLayoutParams().width = cssWit.A51;
				} else if (strTag.equals("A51"))
				{
					view.getLayoutParams().width = cssWit.A51;
				} else if (strTag.equals("A31"))
				{
					view.getLayoutParams().width = cssWit.A31;
				} else if (strTag.equals("A312"))
				{
					view.getLayoutParams().width = cssWit.A31 / 2;
				} else if (strTag.equals("M"))
				{
					view.getLayoutParams().width = cssWit.A11;
					view.getLayoutParams().height = margin;
				} else if (strTag.equals("MM"))
				{
					view.getLayoutParams().width = margin;
					view.getLayoutParams().height = margin;
				} else if (strTag.equals("wheel"))
				{
					view.getLayoutParams().width = cssWit.A31;
					// margin * 28 equals the constructor's HA * 7 only when HA is a multiple of 4;
					// e.g. HA 40 gives 280 both ways, while HA 42 gives 280 here against 294.
					view.getLayoutParams().height = margin * 28;
				}
			}
		}
		// 刷新
		div.divlayout(abslay, margin, 0.0f, cssWit.CW);

		// 刷新更多组框
		List<View> listMoreViews = UIControlUtil
				.getAllChildViews(absTitMore);
		// Rows in absTitMore get only their widths reset here, and are then laid out separately
		// from abslay.
		for (View view : listMoreViews)
		{
			if (view.getTag() != null)
			{
				String strTag = view.getTag().toString();
				if (strTag.equals("A54Tit"))
				{
					view.getLayoutParams().width = cssWit.A54;
				} else if (strTag.equals("A51"))
				{
					view.getLayoutParams().width = cssWit.A51;
				}
			}
		}
		// 刷新
		div.divlayout(absTitMore, cssWit.M, cssWit.M, cssWit.CW);
		
		// 如果高度小于宽度 隐藏组框显示
		if (cssWit.CH < cssWit.CW)
		{
			absTitMore.setVisibility(View.GONE);
		} else
		{
			absTitMore.setVisibility(View.VISIBLE);
		}
	}
}
