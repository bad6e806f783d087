/*
 * Shows a forum module's account actions and forum actions as two card lists, after a background
 * task has loaded whatever forum or account data is missing. onActivityCreated reads the module id
 * from the arguments, looks up the module, hides both cards and starts LoadAccountTask. That
 * task's onPostExecute builds AccountListCard and ForumListCard from the module's current state
 * and fades out the progress bar. List rows launch activities keyed by action strings; sign-in and
 * sign-up are started for a result, and onActivityResult reloads when they return. Signing out
 * clears the module's account and stored credentials, then runs SignOutTask in the background.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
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

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ModuleInfo;
import com.wellaren.util.BaseAsyncTask;
import com.chinnews.offline.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the listener for the options-menu SearchView, so submitted queries open the forum
 * search activity for this module.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Application context, cast in onCreate; preferences, accountManager and credentialStore are
     * all reached through it.
     */
    protected ApplicationContext context;
    /**
     * Read from the "ARG_MODULE_ID" argument and passed as the same extra to every activity this
     * fragment launches.
     */
    protected long moduleId;
    /**
     * Set in onCreateOptionsMenu and used by onQueryTextSubmit to collapse the search view after a
     * query is sent.
     */
    protected MenuItem searchItem = null;
    private SearchView searchView;
    /**
     * The most recently started load; the refresh menu item checks its status to decide whether a
     * new load may start.
     */
    private LoadAccountTask loadTask;
    /**
     * Shared state for the menu, both cards and both tasks; the cards read it when they are built,
     * so they show its state at the end of a load.
     */
    private ModuleInfo module;
    private CardViewNative accountCard;
    private CardViewNative forumCard;
	
    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The application context outlives this fragment, so holding it in a field does not keep
        // the activity alive.
        this.context = (ApplicationContext)this.getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		if(this.context.preferences.theme.PrimaryBgColor.equals("DARK"))
		{
			// The layout is picked by the theme's primary background, the same "DARK" test used
			// for row layouts and header title colours.
			return inflater.inflate(R.layout.forum_account_dark, null);
		}
		else
		{
			return inflater.inflate(R.layout.forum_account_light, null);
		}
    }

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // Get Argument
        this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
        // Bundle.getLong returns 0 when the argument is absent, so the module lookup then runs
        // with id 0.
        this.module = context.accountManager.getModule(moduleId);
 
        // Both cards are looked up on the activity and kept hidden until the first load has built
        // their contents.
        this.accountCard = (CardViewNative)getActivity().findViewById(R.id.card_account);
        this.accountCard.setVisibility(View.GONE);
        this.forumCard = (CardViewNative)getActivity().findViewById(R.id.card_forum);
        this.forumCard.setVisibility(View.GONE);
        // The first load starts here; later loads come from the refresh item or from returning
        // sign-in and sign-up screens.
        this.loadTask = new LoadAccountTask();
        this.loadTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

		try
		{
			MenuItem menuRefresh = (MenuItem) menu.findItem(R.id.menu_refresh);
			
			searchItem = menu.findItem(R.id.menu_search);
			// Search is shown only when the module allows search or the user is signed in, and
			// only when the host is MainActivity; otherwise the item is hidden.
			if((module.canSearch() || module.isSignedIn()) && this.getActivity() instanceof MainActivity)
			{
				searchItem.setVisible(true);
		        searchView = (SearchView) searchItem.getActionView();
		        try
				{
			        searchView.setIconifiedByDefault(true);
			        searchView.setQueryHint(getString(R.string.search_hint));
					// The searchable configuration comes from the host activity's component, while
					// query events still reach this fragment through the listeners set below.
					SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
				    if (null != searchManager ) { 
				        SearchableInfo searchInfo = searchManager.getSearchableInfo(this.getActivity().getComponentName());
				        searchView.setSearchableInfo(searchInfo);
				    }
				    searchView.setOnQueryTextListener(this);
				    searchView.setOnCloseListener(this);
				} catch (Exception ex)
				{
					// A failure while configuring the SearchView is logged here so the icon
					// colouring below still runs.
					ErrorLogger.log(ex);
				}	
		        
				// Color.parseColor throws on a malformed theme colour; the outer catch logs it.
				// When search is hidden, the refresh item keeps the icon set in the menu resource.
				int actionBarColor = Color.parseColor(context.preferences.theme.ActionBarBgColor);
				if(ColorUtils.getContrastColor(actionBarColor) == Color.WHITE)
				{
			        menuRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
			        searchItem.setIcon(R.drawable.ic_search_white_24dp);
				}
				else
				{
			        menuRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
			        searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			}
			else
			{
				searchItem.setVisible(false);
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}

	}

    @Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// A new load starts only when none exists or the last one has finished, so repeated taps
		// do not start parallel loads; the event is still passed on to super.
		if(item.getItemId() == R.id.menu_refresh && (loadTask == null || loadTask.status == BaseAsyncTask.TaskStatus.FINISHED))
		{
            loadTask = new LoadAccountTask();
            loadTask.execute();
		}
		return super.onOptionsItemSelected(item);
    }

    @Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Codes 3 and 7 are the ones used to launch sign-in and sign-up in AccountItem; a matching
    	// code reloads whatever the resultCode is, so the cards rebuild after a successful
    	// sign-in.
    	if(requestCode == 111 || requestCode == 3 || requestCode == 7)
    	{
            loadTask = new LoadAccountTask();
            loadTask.execute();
    	}
    }

    @Override
	public final boolean onQueryTextSubmit(String query) {
    	// The module id and query go to the search activity as extras; returning true marks the
    	// query handled so SearchView does not run its default submit action.
    	Intent shareIntent = new Intent(context, ForumSearchActivity.class);
		shareIntent.putExtra("ARG_MODULE_ID", moduleId);
		shareIntent.putExtra("ARG_SEARCH_QUERY", query);
		context.startActivity(shareIntent);
        this.searchItem.collapseActionView();
        return true;
	}

    @Override
	public final boolean onQueryTextChange(String newText) {
    	// Returning false leaves text changes to SearchView's default handling; nothing is
    	// filtered while typing.
    	return false;
	}
	
    @Override
	public final boolean onClose() {
		// Returning false keeps SearchView's default close behaviour of clearing the text and
		// iconifying.
		return false;
	}

    /**
     * Runs loadAccount off the UI thread; onPostExecute ignores the returned flag and rebuilds
     * both cards whether or not the load succeeded.
     */
    private final class LoadAccountTask extends BaseAsyncTask {

		@Override
		protected final Object doInBackground() {
			return loadAccount();
		}

		/**
		 * Fetches only what the module lacks: forum info when forumInfo is null, and the account
		 * when account is null, signing in first with stored credentials if the account manager
		 * has none. For example, with forumInfo loaded, account null and credentials present, only
		 * fetchAccount runs. Any exception is logged and gives false; otherwise true.
		 */
		private Boolean loadAccount() {
			try {
				if(module.forumInfo == null)
				{
					context.accountManager.fetchForum(moduleId);
				}
				
				if(module.account == null)
				{
					if(!context.accountManager.hasCredentials())
					{
						String userName = context.credentialStore.getUserName(module);
						String password = context.credentialStore.getPassword(module);
						context.accountManager.signIn(userName, password);
					}
					context.accountManager.fetchAccount(moduleId);
				}
			} catch (Exception ex) {
            	ErrorLogger.log(ex);
            	return false;
			}
			return true;
		}

		@Override
		protected final void onPreExecute() {
			try
			{
				// getView() can be null here; the resulting exception is caught and logged instead
				// of stopping the task.
				ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);
			}
			catch (Exception ex) {
				ErrorLogger.log(ex);
			}
        }

		@Override
		protected final void onPostExecute(Object result) {
			
			// Once the fragment is detached, string lookups and view access would fail, so the
			// result is dropped.
			if (!isAdded()) {
		        return;
		    }

			AccountListCard cwl;
			
			// A fresh card is built on every load; setCard is used the first time and replaceCard
			// afterwards, when the view already holds a card.
			cwl = new AccountListCard(context);
			cwl.init();
			if(accountCard.getCard() == null)
			{
				accountCard.setCard(cwl);
			}
			else
			{
				accountCard.replaceCard(cwl);
			}			
			accountCard.setVisibility(View.VISIBLE);

			ForumListCard cwl2;
			
			cwl2 = new ForumListCard(context);
			cwl2.init();
			if(forumCard.getCard() == null)
			{
				forumCard.setCard(cwl2);
			}
			else
			{
				forumCard.replaceCard(cwl2);
			}			
			forumCard.setVisibility(View.VISIBLE);
			
			try
			{
				// The progress bar is faded rather than hidden at once; ProgressHideListener sets
				// it to GONE when the fade ends, because the animation alone does not change
				// visibility.
				if(getView() != null)
				{
					ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
					Animation aFade = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					aFade.setAnimationListener(new ProgressHideListener(progress));
					progress.startAnimation(aFade);
				}
			}
			catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected final void onCancelled() {
        }
    }

    /**
     * Lists account actions for the module; its rows depend on whether the user is signed in and
     * on the module's permissions.
     */
    public final class AccountListCard extends CardWithList {

		public AccountListCard(Context context) {
			super(context);
		}

		@Override
		protected final CardHeader initCardHeader() {
			AccountHeaderCard header = new AccountHeaderCard(getContext());
			
			// The account name and avatar URL are used only when signed in with a non-empty name;
			// otherwise the header gets the generic title and no URL, so AccountHeaderCard shows
			// the default avatar.
			if(module.isSignedIn() && !TextUtils.isEmpty(module.account.name))
			{
				header.setTitle(module.account.name);
				header.imageUrl = module.account.avatarUrl;
			}
			else
			{
				header.setTitle(getString(R.string.account));
			}
			
			return header;
		}

		@Override
		protected final void initCard() {
			setShadow(false);
		}

		@Override
		protected final List<CardWithList.ListObject> initChildren() {
            // Row order is sign in and sign up for guests, then messages, conversations, profile
            // and sign out for signed-in users. For example, a guest on a forum whose
            // signUpEnabled is "1" gets two rows; a signed-in user who can message but not
            // converse gets three.
            items = new ArrayList<CardWithList.ListObject>();
            
    		if(module.isSignedIn() == false)
			{
	            AccountItem i = new AccountItem(this);
				i.title = getString(R.string.sign_in);
				i.action = "SIGNIN";
				i.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(i);
			}

    		if(module.isSignedIn() == false)
			{
    			// Sign up is offered only when the forum enables it
    			if(module.forumInfo != null && module.forumInfo.signUpEnabled != null && module.forumInfo.signUpEnabled.equals("1"))
    			{
		            AccountItem i = new AccountItem(this);
					i.title = getString(R.string.sign_up);
					i.action = "SIGNUP";
					i.iconRes = R.drawable.ic_person_grey600_18dp;
					items.add(i);
    			}
			}
			
    		// Messages and conversations each need both a signed-in user and the matching module
    		// permission.
    		if(module.isSignedIn() && module.canMessage())
			{
	            AccountItem i = new AccountItem(this);
				i.title = getString(R.string.messages);
				i.action = "MESSAGE";
				i.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(i);
			}
			
    		if(module.isSignedIn() && module.canConverse())
			{
	            AccountItem i = new AccountItem(this);
				i.title = getString(R.string.conversations);
				i.action = "CONVERSATION";
				i.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(i);
			}
			
    		if(module.isSignedIn())
			{
	            AccountItem i = new AccountItem(this);
				i.title = getString(R.string.profile);
				i.action = "PROFILE";
				i.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(i);
			}

    		if(module.isSignedIn())
			{
	            AccountItem i = new AccountItem(this);
				i.title = getString(R.string.sign_out);
				i.action = "SIGNOUT";
				i.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(i);
			}

			return items;
		}

		@Override
		public final View setupChildView(CardWithList.ListObject cardObject, View convertView) {
			// convertView is inflated from getChildLayoutId's layout, which must contain
			// row_label, row_value and icon views.
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
            TextView subtitle = (TextView) convertView.findViewById(R.id.row_value);
            
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			AccountItem item = (AccountItem)cardObject;
            label.setText(item.title);
            subtitle.setText(item.subtitle);
            icon.setImageResource(item.iconRes);
			// Every icon gets the same translucent tint (alpha 200 of 255), whatever the theme.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;            
		}

		@Override
		public final int getChildLayoutId() {
			// Same theme test as onCreateView, so rows match the fragment's dark or light layout.
			if(context.preferences.theme.PrimaryBgColor.equals("DARK"))
			{
				return R.layout.forum_account_cardwithlist_item_dark;
			}
			else
			{
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		/**
		 * Filled by initChildren each time the card is built.
		 */
		private List<CardWithList.ListObject> items;
	
        /**
         * A row whose click listener, set in the constructor, dispatches on the action string;
         * title, icon and action are assigned by initChildren after construction.
         */
        public final class AccountItem extends CardWithList.DefaultListObject {
        	
        	public String title;
        	public String subtitle;
        	public int iconRes;
        	public String action;
        	
        	public AccountItem(Card parent) {
        		super(parent);
        		this.setOnItemClickListener(new CardWithList.OnItemClickListener() {
					@Override
					public void onItemClick(CardWithList.ListObject cardObject) {
						AccountItem i = (AccountItem)cardObject;
			    		if(i.action.equals("MESSAGE"))
						{
							Intent intent = new Intent(context, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							context.startActivity(intent);
						} 
			    		else if(i.action.equals("CONVERSATION"))
						{
							Intent intent = new Intent(context, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							context.startActivity(intent);
						} 
			    		else if(i.action.equals("SETTINGS"))
						{
							Intent intent = new Intent(context, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							context.startActivity(intent);
						}
			    		else if(i.action.equals("PEOPLE"))
						{
							Intent intent = new Intent(context, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							context.startActivity(intent);
						}
			    		else if(i.action.equals("PROFILE"))
						{
			    			// Signed-in state is checked again at click time, since the module may
			    			// have changed after the card was built; the account name and id go to
			    			// the profile screen.
			    			if(module.isSignedIn())
			    			{
								Intent intent = new Intent(context, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", module.account.name);
								intent.putExtra("ARG_USER_ID", module.account.id);
								context.startActivity(intent);
			    			}
						}
			    		else if(i.action.equals("SIGNIN"))
						{
			    			Intent intent = new Intent(context, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							
							// Started from the fragment so onActivityResult receives code 3 and
							// reloads the cards.
							startActivityForResult(intent, 3);
						}
			    		else if(i.action.equals("SIGNUP"))
						{
			    			Intent intent = new Intent(context, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							
							// Code 7 likewise triggers a reload in onActivityResult when sign-up
							// returns.
							startActivityForResult(intent, 7);
						}
				    	else if(i.action.equals("SIGNOUT"))
						{
				    		// Sign-out asks for confirmation first; "no" only dismisses the
				    		// dialog.
				    		new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt)).setPositiveButton(getString(R.string.yes),  
		                            new DialogInterface.OnClickListener() {
		                                @Override
		                                public void onClick(DialogInterface dialog, int whichButton)
		                                {
									    	// The local account and stored username and password
									    	// are cleared before the background sign-out starts.
									    	// The cards are not rebuilt here; they change on the
									    	// next load.
									    	module.account = null;
								    		context.credentialStore.setUserName(module, null);
								    		context.credentialStore.setPassword(module, null);
								    		
								            SignOutTask signOutTask = new SignOutTask();
								            signOutTask.execute();
								            
										    ((MainActivity)getActivity()).refreshNavigation();
		                                }
	                        }).setNegativeButton(getString(R.string.no), null).show();
						}
					}
        		});
        	}
        }
        
        /**
         * Header for the account card showing an avatar and the title set by initCardHeader.
         */
        public final class AccountHeaderCard extends CardHeader
        {
        	public String imageUrl;

    		public AccountHeaderCard(Context context) {
    			super(context, R.layout.forum_account_cardwithlist_header_main);
    		}
    		
    		@Override
    		public final void setupInnerViewElements(View view) {
    			
    			if (view != null) {
    				SimpleDraweeView headerIconView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
    				if (headerIconView != null) {
    					try
    					{
    						// With no URL, a theme-matched default avatar is loaded from a
    						// drawable resource; otherwise the URL is loaded. Passing the old
    						// controller lets Fresco reuse it, and autoplay is off so animated
    						// avatars stay still.
    						if(TextUtils.isEmpty(imageUrl))
    						{
    							
    							PipelineDraweeControllerBuilder controllerBuilder;
    							if(context.preferences.theme.PrimaryBgColor.equals("DARK"))
    							{
    								controllerBuilder = Fresco.newDraweeControllerBuilder()
    										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_dark)).build());
    							}
    							else
    							{
    								controllerBuilder = Fresco.newDraweeControllerBuilder()
    										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_light)).build());
    							}
    							controllerBuilder.setAutoPlayAnimations(false);
    							headerIconView.setController(controllerBuilder
    									.setOldController(headerIconView.getController())
    		    		                .build());
    						}
    						else
    						{
            	                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
            	                		.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build());
            	                controllerBuilder.setAutoPlayAnimations(false);
            	                headerIconView.setController(controllerBuilder
            	                		.setOldController(headerIconView.getController())
            	                		.build());
    						}
    	                } catch (Exception ex)
    	                {
    	                	ErrorLogger.log(ex);
    	                }
    				}
    				
    				TextView textView = (TextView)view.findViewById(R.id.card_header_title);
    				if (textView != null){
                        // mTitle holds the value given to setTitle in initCardHeader.
                        textView.setText(this.mTitle);
    					if(context.preferences.theme.PrimaryBgColor.equals("DARK"))
    					{
    						textView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
    					}
    					else
    					{
    						textView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
    					}
    				}
    			}
    		}
        }
    }
    
    /**
     * Lists forum-level actions; unlike the account card, its statistics row is always present.
     */
    public final class ForumListCard extends CardWithList {

		public ForumListCard(Context context) {
			super(context);
		}

		@Override
		protected final CardHeader initCardHeader() {
			// No imageUrl is set on this header, so ForumHeaderCard hides its icon.
			ForumHeaderCard header = new ForumHeaderCard(getContext());
			header.setTitle(getString(R.string.forum));
			
			return header;
		}

		@Override
		protected final void initCard() {
			setShadow(false);
		}

		@Override
		protected final List<CardWithList.ListObject> initChildren() {
            items = new ArrayList<CardWithList.ListObject>();

            // People needs the forum info; guests see it only when the forum allows it
            if (module.forumInfo != null && !module.isRestricted()
            		&& ((module.forumInfo.guestPeopleEnabled != null && module.forumInfo.guestPeopleEnabled.equals("1")) || module.isSignedIn()))
            {
				ForumItem i = new ForumItem(this);
				i.title = getString(R.string.people);
				i.action = "PEOPLE";
				i.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(i);
			}
            
			// Statistics is added unconditionally and always comes last, so this card never has an
			// empty list.
			ForumItem i = new ForumItem(this);
			i.title = getString(R.string.statistics);
			i.action = "STATISTICS";
			i.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(i);

			return items;
		}

		@Override
		public final View setupChildView(CardWithList.ListObject cardObject, View convertView) {
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
            TextView subtitle = (TextView) convertView.findViewById(R.id.row_value);
            
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			ForumItem item = (ForumItem)cardObject;
            label.setText(item.title);
            subtitle.setText(item.subtitle);
            icon.setImageResource(item.iconRes);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;            
		}

		@Override
		public final int getChildLayoutId() {
			if(context.preferences.theme.PrimaryBgColor.equals("DARK"))
			{
				return R.layout.forum_account_cardwithlist_item_dark;
			}
			else
			{
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		private List<CardWithList.ListObject> items;
	
        /**
         * Same pattern as AccountItem: the constructor's listener dispatches on action, here only
         * to statistics or people.
         */
        public final class ForumItem extends CardWithList.DefaultListObject {
        	
        	public String title;
        	public String subtitle;
        	public int iconRes;
        	public String action;
        	
        	public ForumItem(Card parent) {
        		super(parent);
        		this.setOnItemClickListener(new CardWithList.OnItemClickListener() {
					@Override
					public void onItemClick(CardWithList.ListObject cardObject) {
						ForumItem i = (ForumItem)cardObject;
			    		if(i.action.equals("STATISTICS"))
						{
							Intent intent = new Intent(context, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							context.startActivity(intent);
						} 
			    		else if(i.action.equals("PEOPLE"))
						{
							Intent intent = new Intent(context, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							context.startActivity(intent);
						}
					}
        		});
        	}
        }
        
        public final class ForumHeaderCard extends CardHeader
        {
    		public String imageUrl;

    		public ForumHeaderCard(Context context) {
    			super(context, R.layout.forum_account_cardwithlist_header_main);
    		}
    		
    		@Override
    		public final void setupInnerViewElements(View view) {
    			
    			if (view != null) {
    				SimpleDraweeView headerIconView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
    				if (headerIconView != null) {
    					// Unlike the account header, an empty URL hides the icon rather than
    					// showing a default image.
    					if(TextUtils.isEmpty(imageUrl))
    					{
    						headerIconView.setVisibility(android.view.View.GONE);
    					}
    					else
    					{
    						try
    						{
                	                // Loading errors are logged and leave the icon as it was,
                	                // while the title below is still set.
                	                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                	                		.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build());
                	                controllerBuilder.setAutoPlayAnimations(false);
                	                headerIconView.setController(controllerBuilder
                	                		.setOldController(headerIconView.getController())
                	                		.build());
    	                    }
    	                    catch (Exception ex)
    	                    {
    	                    	ErrorLogger.log(ex);
    	                    }
        	                
    					}
    				}
    				
    				TextView textView = (TextView)view.findViewById(R.id.card_header_title);
    				if (textView != null){
                        textView.setText(this.mTitle);
    					if(context.preferences.theme.PrimaryBgColor.equals("DARK"))
    					{
    						textView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
    					}
    					else
    					{
    						textView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
    					}
    				}
    			}
    		}
        }
    }
    
    /**
     * Hides the progress bar when its fade-out ends; the start and repeat callbacks do nothing.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
		 private ProgressBar progressBar;

		 public ProgressHideListener(ProgressBar progress) {
		  progressBar = progress;
		 }

		 public final void onAnimationEnd(Animation animation) {
			 progressBar.setVisibility(View.GONE);
		 }

		 public final void onAnimationRepeat(Animation animation) {
		 }

		 public final void onAnimationStart(Animation animation) {
		 }
	  }


	/**
	 * Signs out on the server side in the background; the module account and stored credentials
	 * were already cleared by the dialog handler.
	 */
	private final class SignOutTask extends BaseAsyncTask {
    	
    	private boolean signedOut;

		@Override
		protected final Object doInBackground() {
			// currentUser and sessionToken are cleared after the call whatever signOut returns, so
			// the account manager ends with no session in either case.
			signedOut = context.accountManager.signOut(moduleId);
			context.accountManager.currentUser = null;
			context.accountManager.sessionToken = null;
			
			return null;
		}

		@Override
		protected final void onPreExecute() {
		}

		@Override
		protected final void onPostExecute(Object result) {
			try
			{
				// The post-execute step does nothing beyond the detached check, so the UI is not
				// updated when sign-out finishes.
				if (!isAdded()) {
			        return;
			    }
			}
			catch(Exception ex)
			{
				ErrorLogger.log(ex);
				return;
			}
		}

		@Override
		protected final void onCancelled() {
		}
    }
	
}
