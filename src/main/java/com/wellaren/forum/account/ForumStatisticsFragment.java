/*
 * Shows a forum module's statistics as one card that lists whichever counts the server returned,
 * or a themed empty view when there are none. The fragment reads the module id from its arguments
 * and starts a background task. That task loads the forum info if it is not loaded yet, then asks
 * the application's account manager for the statistics. When the task finishes, it builds one
 * label/value item per non-null count, wraps the items in a list card built by the nested card
 * classes, and fades out the progress bar. The refresh menu item and an activity result with
 * request code 111 each start a new load.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.StatisticItem;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.entity.forum.ModuleInfo;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.manager.forum.Result;
import com.wellaren.util.BaseAsyncTask;
import com.chinnews.offline.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {

	protected long moduleId;
	protected ApplicationContext app;
	private CardViewNative statisticsCard;
	private LoadStatisticsTask statisticsTask;
	private TextView emptyView;
	private ModuleInfo forum;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		// Later code reads preferences and accountManager from this object, so it must be set
		// here, before onCreateView and the load task run.
		app = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Only the exact value "DARK" picks the dark layout; any other theme value falls back to
		// the light one.
		if (app.preferences.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark,
					null);
		} else {
			return inflater.inflate(R.layout.forum_statistics_light,
					null);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Init UI
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// If no module is found, forum stays null, and the forumInfo check in fetchStatistics
		// throws inside its try block; the result is then null and the empty view is shown.
		forum = app.accountManager.getModule(moduleId);
		// Both views are looked up through the activity once the fragment view exists, and both
		// start hidden, so only the progress bar shows until the first result arrives.
		statisticsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
		statisticsCard.setVisibility(View.GONE);
		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
		// Load Statistics
		statisticsTask = new LoadStatisticsTask();
		statisticsTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try {
			MenuItem menuItem = (MenuItem) menu.findItem(R.id.menu_refresh);
			// The white icon is used only when the contrast color for the action bar background is
			// exactly white. If the color string cannot be parsed, Color.parseColor throws, the
			// error is logged and the menu keeps its default icon.
			int menuIconColor = ColorUtils.getContrastColor(Color.parseColor(app.preferences.theme.ActionBarBgColor));
			if (menuIconColor == Color.WHITE) {
				menuItem.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				menuItem.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.menu_refresh:
			// A new load starts only when no task exists or the last one reports FINISHED, so
			// repeated taps do not stack up overlapping requests.
			if (statisticsTask == null
					|| statisticsTask.status == BaseAsyncTask.TaskStatus.FINISHED) {
				statisticsTask = new LoadStatisticsTask();
				statisticsTask.execute();
			}
			break;
		}
		// The superclass result is returned even after refresh is handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 111 reloads without the running-task check used by the refresh item.
		if (requestCode == 111) {
			statisticsTask = new LoadStatisticsTask();
			statisticsTask.execute();
		}
	}

	private final class LoadStatisticsTask extends BaseAsyncTask {

		@Override
		protected final void onPreExecute() {		
			try {
				// If the fragment view is gone, this lookup throws; the error is logged and
				// loading goes on without a visible progress bar.
				ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
		
		// doInBackground runs in a new thread. Don't update any UI elements
		// here!
		@Override
		protected final Object doInBackground() {
			return fetchStatistics();
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		protected final void onPostExecute(Object result) {
			// The raw cast accepts a null result, which fetchStatistics returns when any call
			// fails.
			Result<ForumStatistics> res = (Result) result;
			// Returns early if the fragment was detached while loading, since getString and the
			// views below need an attached fragment.
			if (!isAdded()) {
				return;
			}
			
			if (res != null && res.success && res.data != null) {
				// The formatter groups digits by the default locale, e.g. 1234567 becomes
				// "1,234,567" in an English locale.
				DecimalFormat df = new DecimalFormat();
				List<StatisticItem> statisticItems = new ArrayList<StatisticItem>();
				// Each count is added only when present, so the rows keep a fixed order: threads,
				// posts, members, active members, total online, guests online.
				if (res.data.totalThreads != null) {
					StatisticItem statisticItem = new StatisticItem();
					statisticItem.label = getString(R.string.total_threads);
					statisticItem.value = df.format(res.data.totalThreads);
					statisticItems.add(statisticItem);
				}
				if (res.data.totalPosts != null) {
					StatisticItem statisticItem = new StatisticItem();
					statisticItem.label = getString(R.string.total_posts);
					statisticItem.value = df.format(res.data.totalPosts);
					statisticItems.add(statisticItem);
				}
				if (res.data.totalMembers != null) {
					StatisticItem statisticItem = new StatisticItem();
					statisticItem.label = getString(R.string.total_members);
					statisticItem.value = df.format(res.data.totalMembers);
					statisticItems.add(statisticItem);
				}
				if (res.data.activeMembers != null) {
					StatisticItem statisticItem = new StatisticItem();
					statisticItem.label = getString(R.string.active_members);
					statisticItem.value = df.format(res.data.activeMembers);
					statisticItems.add(statisticItem);
				}
				if (res.data.totalOnline != null) {
					StatisticItem statisticItem = new StatisticItem();
					statisticItem.label = getString(R.string.total_online);
					statisticItem.value = df.format(res.data.totalOnline);
					statisticItems.add(statisticItem);
				}
				if (res.data.guestOnline != null) {
					StatisticItem statisticItem = new StatisticItem();
					statisticItem.label = getString(R.string.guest_online);
					statisticItem.value = df.format(res.data.guestOnline);
					statisticItems.add(statisticItem);
				}

				// A successful result whose counts are all null still shows the empty view, but
				// with no toast.
				if (statisticItems.size() > 0) {
					StatisticsListCard card = new StatisticsListCard(app);
					card.items = statisticItems;
					card.init();
					// The first load attaches the card; later loads swap it into the same view.
					if (statisticsCard.getCard() == null) {
						statisticsCard.setCard(card);
					} else {
						statisticsCard.replaceCard(card);
					}
					statisticsCard.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				} else {
					statisticsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				statisticsCard.setVisibility(View.GONE);				
				emptyView.setVisibility(View.VISIBLE);

				// On failure, a toast appears only when the result carries a non-empty message.
				if (res != null && res.message != null && res.message.length() > 0) {
					Toast.makeText(getActivity(), res.message, Toast.LENGTH_LONG).show();
				}
			}

			try {
				if (getView() != null) {
					ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
					Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					anim.setAnimationListener(new FadeOutListener(progressBar));
					progressBar.startAnimation(anim);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		/**
		 * Returns null instead of throwing. If fetchForum throws, the statistics call is skipped
		 * and res stays null.
		 */
		private Result<ForumStatistics> fetchStatistics() {
			Result<ForumStatistics> res = null;
			try {
				if (forum.forumInfo == null) {
					app.accountManager.fetchForum(moduleId);
				}
				res = app.accountManager.getForumStatistics(moduleId);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			return res;
		}

		@Override
		protected final void onCancelled() {
			// Nothing to do
		}
	}
	
	/**
	 * The items list must be assigned before init(), because initChildren iterates it to build one
	 * row per statistic.
	 */
	public final class StatisticsListCard extends CardWithList {

		List<StatisticItem> items;
		private List<CardWithList.ListObject> rows;

		public StatisticsListCard(Context context) {
			super(context);
		}
		
		@Override		
		protected final void initCard() {
			setShadow(false);
		}

		@Override
		protected final List<CardWithList.ListObject> initChildren() {
			// Rows are rebuilt from items on every call, so each new card reflects only its own
			// list.
			rows = new ArrayList<CardWithList.ListObject>();
			for (StatisticItem item : items) {
				StatisticsRowCard row = new StatisticsRowCard(this);
				row.label = item.label;
				row.value = item.value;
				row.iconRes = R.drawable.ic_view_list_grey600_18dp;
				rows.add(row);
			}

			return rows;
		}

		@Override
		public final View setupChildView(CardWithList.ListObject cardLine, View view) {
			// Retrieve elements
			TextView tview1 = (TextView) view.findViewById(R.id.row_label);
			TextView tview2 = (TextView) view.findViewById(R.id.row_value);
			ImageView aImg = (ImageView) view.findViewById(android.support.v4.R.id.icon);

			// Cast to the right object
			StatisticsRowCard row = (StatisticsRowCard) cardLine;

			// Bind data
			tview1.setText(row.label);
			// Values longer than 20 characters show the first 19 plus "...", e.g. a 25-character
			// value becomes 22 characters. A value of exactly 20 characters is shown whole.
			if (row.value.length() > 20) {
				tview2.setText(row.value.substring(0, 19) + "...");
			} else {
				tview2.setText(row.value);
			}

			aImg.setImageResource(row.iconRes);
			// Every row icon gets the same fixed blue tint at alpha 200 of 255.
			aImg.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		protected final CardHeader initCardHeader() {
			// Provide a header
			StatisticsHeaderCard header = new StatisticsHeaderCard(getContext());
			// This getString is the enclosing fragment's, so it needs the fragment to be attached,
			// which onPostExecute checked.
			header.setTitle(getString(R.string.statistics));
			return header;
		}

		@Override
		public final int getChildLayoutId() {
			if (app.preferences.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		/**
		 * The header shows an optional icon and the card title. A null or empty imageUrl hides the
		 * icon; otherwise Fresco loads the image with animation autoplay off and reuses the view's
		 * previous controller.
		 */
		public final class StatisticsHeaderCard extends CardHeader {

			public String imageUrl;

			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public final void setupInnerViewElements(View view) {

				if (view == null) {
					return;
				}

				@SuppressWarnings("deprecation")
				SimpleDraweeView iconImage = (SimpleDraweeView) view
						.findViewById(R.id.card_header_ico);
				if (iconImage != null) {
					if (TextUtils.isEmpty(imageUrl)) {
						iconImage.setVisibility(View.GONE);
					} else {
						try {
							AbstractDraweeControllerBuilder controller = Fresco
									.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
											.build());
							controller.setAutoPlayAnimations(false);
							iconImage.setController(controller
									.setOldController(iconImage.getController()).build());
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
					}
				}

				TextView title = (TextView) view.findViewById(R.id.card_header_title);
				if (title != null) {
					// mTitle holds the text passed to setTitle in initCardHeader; its color
					// follows the same "DARK" theme check as the layouts.
					title.setText(this.mTitle);
					if (app.preferences.theme.PrimaryBgColor.equals("DARK")) {
						title.setTextColor(app.getResources().getColor(R.color.theme_dark_title));
					} else {
						title.setTextColor(app.getResources().getColor(R.color.theme_light_title));
					}
				}
			}
		}

		public final class StatisticsRowCard extends CardWithList.DefaultListObject {
			public String label;
			public String value;
			public int iconRes;
			
			public StatisticsRowCard(Card mainCard) {
				super(mainCard);
				
				// Tapping a row shows its full value in a toast, which is the only place a
				// truncated value can be read whole.
				setOnItemClickListener(new CardWithList.OnItemClickListener() {
					@Override
					public final void onItemClick(CardWithList.ListObject card) {
						StatisticsRowCard statsCard = (StatisticsRowCard) card;
						Toast.makeText(app, statsCard.value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	/**
	 * Hides the progress bar when its fade-out ends, so it stays hidden and stops taking layout
	 * space afterwards.
	 */
	final class FadeOutListener implements Animation.AnimationListener {

		private ProgressBar progressBar;
		
		public FadeOutListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
	}
}
