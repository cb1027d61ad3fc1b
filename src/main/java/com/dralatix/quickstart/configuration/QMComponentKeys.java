/*
 * Holds the string keys and screen type names the app uses to route screens and read component
 * settings, plus a map from component names to the classes that show them.
 * getMainEventQMComponentKey chooses between the "Home" and "HomeDrawer" detail types. It combines
 * a developer shared-preference flag with the type of the main home-screen container.
 * COMP_FRAG_MAP turns a component name into a display class by removing spaces and looking up the
 * enum constant of that name. If no constant matches, a component whose bundle has a "url" entry
 * falls back to WebView. The nested interfaces only group string constants used as bundle, setting
 * or screen-type keys.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.conference.activityFeed.ActivityFeedListFragment;
import com.dralatix.conference.article.ArticlesListFragment;
import com.dralatix.conference.attendee.AttendeesListFragment;
import com.dralatix.conference.attendee.likeminded.LikeMindedAttendeesFragment;
import com.dralatix.conference.document.DocumentsListFragment;
import com.dralatix.conference.event.EventsViewPagerFragment;
import com.dralatix.conference.event.WhatsOnNowListFragment;
import com.dralatix.conference.event.myschedule.MyScheduleAndMeetingsPagerFragment;
import com.dralatix.conference.event.myschedule.MyScheduleListFragment;
import com.dralatix.conference.event.tracks.TracksListFragment;
import com.dralatix.conference.exhibitor.ExhibitorsListFragment;
import com.dralatix.conference.gallery.GallerysListFragment;
import com.dralatix.conference.game.GameListFragment;
import com.dralatix.conference.infobooth.InfoBoothsListFragment;
import com.dralatix.conference.map.details.InteractiveMapFragment;
import com.dralatix.conference.message.MessageMainFragment;
import com.dralatix.conference.myFavourites.MyFavouritesFragment;
import com.dralatix.conference.mynotes.MyNotesListFragment;
import com.dralatix.conference.questionAndAnswer.SessionQAListFragment;
import com.dralatix.conference.sessionAttendance.SessionAttendanceListFragment;
import com.dralatix.conference.settings.MyProfileFragment;
import com.dralatix.conference.speaker.SpeakersListFragment;
import com.dralatix.conference.speakout.SpeakOutsListFragment;
import com.dralatix.conference.sponsor.SponsorsListFragment;
import com.dralatix.conference.survey.PollsListFragment;
import com.dralatix.conference.survey.SurveysListFragment;
import com.dralatix.conference.survey.details.LikeMindedSurveyDetailsActivity;
import com.dralatix.conference.venue.VenuesListFragment;
import com.dralatix.conference.video.VideosListFragment;
import com.dralatix.generic.GenericListFragment;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.twitter.TwitterMainFragment;
import com.dralatix.utility.QMSharedPreferenceUtility;

public class QMComponentKeys {

	/**
	 * Returns MAIN_EVENT_HOME_DRAWER_TYPE when the developer flag is set, or when the main
	 * container's type is component or none. It returns MAIN_EVENT_HOME_TYPE otherwise, which
	 * covers a nineIcon container, any other container type and no main container at all. Example:
	 * flag false and container type component gives isShowDrawerMainEvent true, so the result is
	 * "HomeDrawer".
	 */
	public static final String getMainEventQMComponentKey(Context appContext){
		// False is passed as the default value for the "settingDev_showDrawerMainEvent"
		// preference.
		boolean XML_SETTING_showDrawerMainEvent = QMSharedPreferenceUtility.getBooleanSharedPreferences(appContext,
				"settingDev_showDrawerMainEvent", false);
		
		// Starts as false, so a missing main container or an unlisted container type leads to
		// "Home" unless the developer flag is set.
		boolean isShowDrawerMainEvent = false;

		QMHomeScreenContainer container = QMHomeScreenContainer.getHomeScreenContainersByPositionType(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.main);
		if(container!=null){
			// nineIcon sets false explicitly; this branch keeps the choice visible even though it
			// matches the initial value.
			if(container.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.nineIcon)){
				isShowDrawerMainEvent = false;
			} else if(container.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.component)){
				isShowDrawerMainEvent = true;
			} else if(container.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.none)){
				isShowDrawerMainEvent = true;
			}
		}
		
		// The developer flag wins over the container result: when it is true, the container lookup
		// above has no effect on the return value.
		if(XML_SETTING_showDrawerMainEvent){
			return DetailsType.MAIN_EVENT_HOME_DRAWER_TYPE;
		} else {
			if(isShowDrawerMainEvent){
				return DetailsType.MAIN_EVENT_HOME_DRAWER_TYPE;
			} else {
				return DetailsType.MAIN_EVENT_HOME_TYPE;
			}
		}
	}

	/**
	 * Constant names must equal component names with spaces removed, because lookup goes through
	 * valueOf. The lookup is case-sensitive. Several constants share a class: QuickMeetings and
	 * QuickMeeting, or MyDocuments, MyExhibitors and MyAttendee, or MyProfile and Settings. The
	 * class alone therefore does not tell which constant matched. LikeMindedSurveyDetails holds an
	 * Activity class, so getFragmentClass is not limited to fragments.
	 */
	public static enum COMP_FRAG_MAP {

		ActivityFeed(ActivityFeedListFragment.class), Articles(ArticlesListFragment.class), Attendees(
				AttendeesListFragment.class), Community(GenericListFragment.class), Documents(
						DocumentsListFragment.class), Events(EventsViewPagerFragment.class), Exhibitors(
								ExhibitorsListFragment.class), Speakers(SpeakersListFragment.class), Gallery(
										GallerysListFragment.class), Gamification(GameListFragment.class), Venues(
												VenuesListFragment.class), InfoBooths(InfoBoothsListFragment.class), InteractiveMaps(
														InteractiveMapFragment.class), LikeMinded(
																LikeMindedAttendeesFragment.class), LikeMindedSurveyDetails(LikeMindedSurveyDetailsActivity.class), Messaging(MessageMainFragment.class), MyNotes(
																		MyNotesListFragment.class), MySchedule(
																				MyScheduleListFragment.class), QuickMeetings(
																						MyScheduleAndMeetingsPagerFragment.class), QuickMeeting(
																								MyScheduleAndMeetingsPagerFragment.class), MyDocuments(
																										MyFavouritesFragment.class), MyExhibitors(
																												MyFavouritesFragment.class), MyAttendee(
																														MyFavouritesFragment.class), MyProfile(
																																MyProfileFragment.class), Polls(
																																		PollsListFragment.class), SessionQA(
																																				SessionQAListFragment.class), SessionAttendance(
																																						SessionAttendanceListFragment.class), Speakouts(
																																								SpeakOutsListFragment.class), Sponsors(
																																										SponsorsListFragment.class), Surveys(
																																												SurveysListFragment.class), Settings(
																																														MyProfileFragment.class), Twitter(
																																																TwitterMainFragment.class), Tracks(
																																																		TracksListFragment.class), WebView(
																																																				QMWebFragment.class), WhatsOnNow(
																																																						WhatsOnNowListFragment.class), Videos(
																																																								VideosListFragment.class);
		private final Class fragmentClass;
		/**
		 * Every listed constant is built through the one-argument constructor, so this is false
		 * for each of them.
		 */
		private final boolean hasTabs;
		/**
		 * With the one-argument constructor the varargs parameter gets no arguments, so this is an
		 * empty array, not null.
		 */
		private final Class[] fragmentClassInvisible;

		/**
		 * Delegates with hasTabs false and no invisible classes.
		 */
		COMP_FRAG_MAP(final Class fragmentClass){
			this(fragmentClass, false);
		}
		COMP_FRAG_MAP(final Class fragmentClass, boolean hasTabs, final Class ... fragmentClassInvisible) {
			this.fragmentClass = fragmentClass;
			this.hasTabs = hasTabs;
			this.fragmentClassInvisible = fragmentClassInvisible;
		}

		public Class getFragmentClass() {
			return fragmentClass;
		}
		
		public boolean hasTabs(){
			return hasTabs;
		}

		public Class[] getFragmentClassInvisible() {
			return fragmentClassInvisible;
		}

		/**
		 * Name lookup comes first and the bundle is only consulted when it fails. Example: "My
		 * Profile" becomes "MyProfile" and yields the MyProfile constant. "my profile" becomes
		 * "myprofile", which matches nothing. That name falls to the URL check and gives WebView
		 * only if the bundle has the "url" key, else null. A null name throws NullPointerException
		 * at replaceAll, which the same catch handles.
		 */
		public static COMP_FRAG_MAP getComponentFragment(QMComponent comp) {
			String componentName = comp.getName();
			// The bundle is read before the try, so it is fetched even when the name matches and
			// it goes unused.
			Bundle bundle = comp.getComponentArgumentAndExtrasBundle();
			COMP_FRAG_MAP compFrag = null;

			try {

				// replaceAll treats its first argument as a regex; a single space matches only
				// literal spaces, so tabs or other whitespace stay in the name and defeat the
				// match.
				String newcomponentName = componentName.replaceAll(" ", "");
				compFrag = COMP_FRAG_MAP.valueOf(newcomponentName);

			} catch (Exception e) {
				// Unknown component names that carry a URL are shown as a web view
				if (bundle.containsKey(WebKeys.WEB_URL)) {
					compFrag = COMP_FRAG_MAP.WebView;
				}
			}

			return compFrag;
		}
		/**
		 * Same space-stripping lookup as getComponentFragment but without the WebView fallback.
		 * Unknown names and null (through the caught NullPointerException) both return null.
		 */
		public static COMP_FRAG_MAP getComponentFragmentByName(String compName) {
			COMP_FRAG_MAP compFrag = null;
			try {
				String newcomponentName = compName.replaceAll(" ", "");
				compFrag = COMP_FRAG_MAP.valueOf(newcomponentName);
			} catch (Exception e) {
			}
			return compFrag;
		}

	}

	/**
	 * These values are compared as plain strings. START_TYPE and APPLICATION_START hold the same
	 * value "ApplicationStart", so a comparison cannot tell them apart.
	 */
	public interface DetailsType {
		public static final String GAME_QUIZ_TYPE = "Quiz";
		public static final String GAME_QRZONE_TYPE = "QRZone";
		public static final String GAME_LEADERBOARD_TYPE = "Leaderboard";

		public static final String SNAP_SINGLE_EVENT_TYPE = "SnapSingleEvent";
		public static final String SNAP_APP_HOME_TYPE = "SnapApp";

		public static final String PHOTO_CROP_TYPE = "PhotoCropDetails";
		public static final String PHOTO_UPLOAD_TYPE = "PhotoUploadDetails";
		public static final String QR_CODE_TYPE = "QRCode";
		public static final String START_TYPE = "ApplicationStart";
		public static final String APPLICATION_START = "ApplicationStart";
		public static final String FORGET_PASSWORD_TYPE = "ForgetPasswordDetails";
		public static final String LOGIN_TARGET_TYPE = "LoginTargetDetails";
		public static final String LOGIN_TYPE = "LoginDetails";
		public static final String PIN_CODE_TYPE = "PINCode";
		public static final String SPLASH_TYPE = "SplashDetails";
		/**
		 * Equals the name of COMP_FRAG_MAP.WebView, so getComponentFragmentByName on this value
		 * returns that constant.
		 */
		public static final String WEB_VIEW_TYPE = "WebView";
		public static final String THUMBNAILS_TYPE = "ThumbnailsDetails";
		public static final String LUMI_WEB_VIEW_TYPE = "LumiWebView";

		public static final String WEB_VIEW_DEVICE_TYPE = "WebViewDevice";
		public static final String TWITTER_POST_TYPE = "TwitterPostDetails";
		public static final String ENCRYPT_DATABASE_TYPE = "EncryptDatabase";

		public static final String ANNOUNCEMENT_TYPE = "AnnouncementDetails";
		public static final String ARTICLE_TYPE = "ArticleDetails";
		public static final String ATTENDEE_LIST_TYPE = "AttendeeListDetails";
		public static final String ATTENDEE_TYPE = "AttendeeDetails";

		public static final String AVAILABLE_LANGUAGES = "AvailableLanguages";

		public static final String DOCUMENT_TYPE = "DocumentDetails";
		public static final String DOCUMENT_VIEWER_TYPE = "DocumentViewer";
		public static final String SOCIAL_TYPE = "SocialDetails";
		public static final String EVENT_TYPE = "EventDetails";
		/**
		 * "Events" is also the name of COMP_FRAG_MAP.Events and resolves to
		 * EventsViewPagerFragment through getComponentFragmentByName.
		 */
		public static final String EVENTS_LISTING = "Events";
		public static final String EXHIBITOR_TYPE = "ExhibitorDetails";
		public static final String EXHIBITORS_IN_GROUP = "ExhibitorsInGroup";
		/**
		 * These two values are the only results getMainEventQMComponentKey can return.
		 */
		public static final String MAIN_EVENT_HOME_TYPE = "Home";
		public static final String MAIN_EVENT_HOME_DRAWER_TYPE = "HomeDrawer";
		public static final String GALLERY_TYPE = "GalleryDetails";
		public static final String INFOBOOTHS_TYPE = "InfoBoothDetails";
		public static final String INTERACTIVE_MAP_TYPE = "InteractiveMapDetails";
		public static final String VENUE_TYPE = "VenueDetails";
		public static final String VENUE_MAP_TYPE = "VenueMapDetails";
		public static final String TRACK_TYPE = "TracksDetails";

		public static final String MYNOTE_TYPE = "MyNoteDetails";
		public static final String MYNOTE_EDIT_TYPE = "MyNoteEditDetails";
		public static final String MYSCHEDULE_TYPE = "MyScheduleDetails";

		public static final String QUICK_MEETING_DETAILS_TYPE = "QuickMeetingDetails";
		public static final String QUICK_MEETING_RESPONSE_DETAILS_TYPE = "QuickMeetingResponseDetails";
		public static final String QUICK_MEETING_NEW = "QuickMeetingNew";

		public static final String QUESTION_AND_ANSWER_DETAILS_TYPE = "QuestionAndAnswerDetails";
		public static final String QUESTION_AND_ANSWER_TYPE = "QuestionAndAnswerListing";

		public static final String SURVEY_TYPE = "SurveyDetails";
		public static final String LIKE_MINDED_SURVEY_TYPE = "LikeMindedSurveyDetails";

		/**
		 * "Settings" matches COMP_FRAG_MAP.Settings, which maps to the same class as MyProfile.
		 */
		public static final String SETTING_TYPE = "Settings";
		public static final String SETTING_DEVELOPER_TYPE = "SettingsDeveloper";
		public static final String DATABASE_INFO_ACTIVITY = "DatabaseInfo";
		public static final String DATABASE_INFO_DETAIL_ACTIVITY = "DatabaseInfoDetails";
		public static final String SPEAKER_TYPE = "SpeakerDetails";
		public static final String SPONSOR_TYPE = "SponsorDetails";
		public static final String TWITTER_LOGIN_TYPE = "TwitterLogin";

		public static final String TWITTER_HASH_TAGS_TYPE = "TwitterHashTagsDetails";
		public static final String VIDEO_TYPE = "VideoDetails";

		public static final String MESSAGE_DETAILS_TYPE = "MessageDetails";
		public static final String MESSAGE_COMPOSE_TYPE = "MessageComposeView";

		/**
		 * This value and MYNOTES_LISTING_TYPE contain spaces. After getComponentFragmentByName
		 * removes them, they resolve to MyProfile and MyNotes.
		 */
		public static final String MY_PROFILE_TYPE = "My Profile";
		public static final String MYNOTES_LISTING_TYPE = "My Notes";
		public static final String MESSAGE_BOX_TYPE = "MessageBox";

		public static final String UNIVERSAL_SEARCH_TYPE = "UniversalSearch";
		public static final String ANNOUNCEMENT_SEARCH_TYPE = "AnnouncementSearch";
		public static final String ATTENDEE_SEARCH_TYPE = "AttendeeSearch";
		public static final String DOCUMENT_SEARCH_TYPE = "DocumentSearch";
		public static final String EVENT_SEARCH_TYPE = "EventSearch";

		public static final String EXHIBITOR_SEARCH_TYPE = "ExhibitorSearch";
		public static final String EXHIBITOR_LANDMARK_SEARCH_TYPE = "ExhibitorLandmarkSearch";
		public static final String EXHIBITOR_DOCUMENT_SEARCH_TYPE = "ExhibitorDocumentSearch";
		public static final String SPEAKER_SEARCH_TYPE = "SpeakerSearch";
		public static final String SPONSOR_SEARCH_TYPE = "SponsorSearch";
		public static final String QUESTION_AND_ANSWER_SEARCH_TYPE = "QuestionAndAnswerSearch";

		/**
		 * "Exhibitors" matches COMP_FRAG_MAP.Exhibitors, so this type resolves to
		 * ExhibitorsListFragment when looked up by name.
		 */
		public static final String EXHIBITORS_ALL_TYPE = "Exhibitors";
		public static final String NESTED_TYPE = "Nested";

		public static final String GROUP_EXHIBITOR_SEARCH = "GroupExhibitorSearch";
		public static final String SPEAKOUT_POST_TYPE = "SpeakOutPost";
		
		public static final String MESSAGE_SEARCH_TYPE = "MessageSearch";
		public static final String MESSAGE_CONVERSATION_LISTING_TYPE = "MessageConversationListing";

	}
	
	/**
	 * The values are key names under which the base URL and paths are stored, not the URLs or
	 * paths themselves.
	 */
	public interface Lumi {
		public static final String LUMI_BASE_URL = "lumiBaseURL";
		public static final String LUMI_POLL_PATH = "lumiPollPath";
		public static final String LUMI_LOGIN_PATH = "lumiLoginPath";
	}

	/**
	 * WEB_URL ("url") is the key getComponentFragment checks in a component's bundle when no enum
	 * constant matches its name.
	 */
	public interface WebKeys {

		public static final String LOAD_FROM_WEB = "LoadFromWeb";
		public final static String SHOW_NAVIGATION = "ShowNavigation";
		public static final String ZOOMING = "Zooming";
		public static final String WEB_URL = "url";
		public static final String LAUNCH_IN_DEVICE_BROWSER = "LaunchDeviceBrowser";
		public static final String VALUE = "value";

	}

	/**
	 * These constants name where the consumer key, secret, hash code and tweet tags are looked up;
	 * they hold no credential values.
	 */
	public interface TwitterKeys {
		public static final String TWITTER_CON_KEY = "twitterConKey";
		public static final String TWITTER_CON_SECRET = "twitterConSecret";
		public static final String TWITTER_HASHCODE = "twitterHashCode";
		public static final String TWITTER_TWEET_TAGS = "twitterTweetTags";

	}

	/**
	 * Grouped keys shared by several screens; each value is a literal name.
	 */
	public interface GeneralKeys {
		public static final String SHOW_DIALOG = "ShowDialog";

		public static final String LIST_WITH_HEADER = "ListWithHeaders";

		public static final String TYPE_LISTING = "TypeListing";

		public static final String ASSET = "Asset";
	}

	/**
	 * Two parallel sets of names cover subject, address and body: one set ends in StringKey and
	 * the other does not, so both spellings must stay distinct when read or written.
	 */
	public interface TellAFriendKeys {
		public static final String SHARE_SUBJECT_STRING_KEY = "shareSubjectStringKey";
		public static final String SHARE_ADDRESS_STRING_KEY = "shareAddressStringKey";
		public static final String SHARE_BODY_STRING_KEY = "shareBodyStringKey";

		public static final String SHARE_SUBJECT = "shareSubject";
		public static final String SHARE_ADDRESS = "shareAddress";
		public static final String SHARE_BODY = "shareBody";
	}

	public interface ActivityKeys {
		public static final String ACTIVITY_TYPE = "ActivityType";

	}

	public interface SnapKeys {
		public static final String LANGUAGES = "Languages";

	}

	public interface SettingKeys {
		public static final String SETTING_KEY = "SettingKey";

	}

	public interface GalleryKeys {
		public static final String SHOW_DISCLAIMER = "showDisclaimer";

	}

	/**
	 * MY_FAVOURITE_TYPE is "FavouriteType". This is relevant because MyDocuments, MyExhibitors and
	 * MyAttendee in COMP_FRAG_MAP all map to MyFavouritesFragment.
	 */
	public interface MyFavouriteKeys {
		public static final String MY_FAVOURITE_TYPE = "FavouriteType";

	}

	public interface ExhibitorKeys {
		public static final String SHOW_BOOTH_NUMBER = "ShowBoothNumber";
		public static final String ARG_VENUE_HAS_INTERACTIVE_MAP = "HasInteractiveMap";

	}

	/**
	 * TO_EMAIL_ADDRESS and EMAIL_SUBJECT hold the short names "To" and "Subject", which differ
	 * from the constant names, so searching by value finds them under those words.
	 */
	public interface MessagingKeys {
		public static final String MESSAGE_COMPOSER = "MessageComposer";
		public static final String XML_MESSAGING_TYPE = "messagingType";
		public static final String TO_EMAIL_ADDRESS = "To";
		public static final String EMAIL_SUBJECT = "Subject";
		public static final String ALLOW_MULTIPLE_RECIPIENT = "AllowMultipleRecipient";

	}

	public interface EventKeys {
		public static final String PLUS_TIME_INTERVAL = "PlusTimeInterval";
		public static final String ADD_NOTES = "AddNotes";
		public static final String ADD_TO_MY_SCHEDULE = "AddToMySchedule";
		public static final String EXPORT_NOTES = "ExportNotes";

	}

	/**
	 * aSORT holds the key "SortBy", while vSORT_BY_LASTNAME and vSORT_BY_FIRSTNAME hold the
	 * strings "Last" and "First".
	 */
	public interface AttendeeKeys {

		public static final String aSORT = "SortBy";

		public static final String aSHOW_IMAGE = "ShowImage";

		public static final String vSORT_BY_LASTNAME = "Last";

		public static final String vSORT_BY_FIRSTNAME = "First";

	}

}
