/*
 * Runs a tile-matching memory game on Android with three screens: a start page, a category menu,
 * and a 4×5 grid where the player flips two tiles per turn looking for pairs of logos. The inner
 * CustomView draws whichever screen displayState selects, scaling an 800×1280 design space to the
 * view, and turns taps into flags and counters. The Task thread wakes every 40 ms and acts on
 * those flags: it drives screen changes, flip animations, scoring, the countdown and level
 * changes, then asks the view to redraw. Dialogs for level complete, all levels complete and time
 * up are shown through Handlers made on the UI thread, and their buttons set flags that the Task
 * handles on its next step. All this state is shared through plain fields, and only
 * keepThreadRunning is volatile.
 */
package com.syvevia.logogame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

/**
 * displayState selects the screen: 1 is the start page, 99 the category menu and 2 the puzzle
 * grid. Both the view and the Task branch on it.
 */
public class MainScreenActivity extends Activity 
{
	/**
	 * Loaded in onResume and again whenever showInterstitialAd finds it not ready.
	 */
	private InterstitialAd interstitial;
	/**
	 * Built once in onCreate and reused for every interstitial load.
	 */
	AdRequest adRequestInterstitial;
	/**
	 * Serves both as the number of levels per category and as the number of grid rows, so
	 * TOTAL_NUMBER_OF_LEVELS * 4 = 20 tiles, which holds 10 logos twice. It also matches the 50
	 * entries per category array (5 levels × 10 logos).
	 */
	private static final int TOTAL_NUMBER_OF_LEVELS = 5;
	/**
	 * Read from the music stream in onCreate and on each volume key press, then passed as both
	 * channel volumes to every SoundPool.play call.
	 */
	private float volume_level;
	private AudioManager audioManager;
	private CustomView myView;
	private FrameLayout frameLayout;
	private Thread backgroundThread;
	/**
	 * The loop condition of Task.run; onDestroy clears it so the thread ends after its current
	 * step.
	 */
	private volatile boolean keepThreadRunning;
	/**
	 * Set by onResume and cleared by onPause. It gates only the countdown, so the Task keeps
	 * looping while the activity is paused but the clock stands still.
	 */
	private boolean backgroundThreadProcessing;
	
	/**
	 * Drawn on tiles whose reveal count is still 0; tileBackBitmap is drawn on tiles that have
	 * been shown face up at least once.
	 */
	private Bitmap tileBackBitmapQuestion;
	/**
	 * Starts as the landing image and is swapped for the selection page by the Task during the
	 * transition to the menu.
	 */
	private Bitmap bitmapBackground;
	/**
	 * Holds the pressed enter button while on the start page. The Task then replaces it with the
	 * top border image that the puzzle screen draws above and below the grid.
	 */
	private Bitmap bitmapEnter1;
	private Bitmap bitmapButtonClicked;
	private Bitmap tileBackBitmap;
	private Bitmap hourGlassBitmap;
	private Bitmap homeButtonBitmap;
	
	/**
	 * One state value per tile, indexed like listOfRectangles. 0 means never shown face up. A
	 * value from 1 to 999 is a reveal count that grows on each redraw showing the tile's face.
	 * 1000 marks a tile that belongs to a matched pair.
	 */
	int[] imageRectExcludeIndices = new int[20];
	
	private Resources res;
	/**
	 * Written by both the Task and the view; see the class comment for its values.
	 */
	private int displayState;
	/**
	 * Logo indices (0..9) of the first and second tapped tiles, read from imageDisplayIndices; the
	 * click indices below are tile positions (0..19).
	 */
	private int firstImageIndex;
	private int secondImageIndex;
	private int firstClickIndex;
	private int secondClickIndex;
	/**
	 * Step of the current flip animation, advanced by the Task from 0 to 10. onDraw shows the tile
	 * black until the value passes 6, so the face appears about 7 × 40 ms = 280 ms after the tap.
	 */
	private int animationCounter;
	/**
	 * Set by a category tap. It blocks further menu taps and drives the Task's menu-to-puzzle
	 * transition until that transition clears it at step 12.
	 */
	private boolean bEnterGamePageButtonClicked;
	/**
	 * True while a dialog is pending or being answered. It stops the countdown and the
	 * level-complete check, and lets the Task act on the dialog button flags.
	 */
	protected boolean bDialogInProgress;
	/**
	 * Number of tiles flipped in the current turn (0, 1 or 2). Taps on the grid are ignored at 2
	 * until the Task resets it.
	 */
	private int clickAttemptsCounter;
	/**
	 * bIncrementScore is raised by onDraw when the second tile shows the same logo as the first.
	 * showIncrementedScoreAgain is set to 2 by the Task after scoring that match and counted down
	 * by onDraw.
	 */
	public boolean bIncrementScore;
	public int showIncrementedScoreAgain;
	/**
	 * Raised by onDraw on a mismatch; decrementCoefficient is the penalty, capped at 10.
	 */
	public boolean bDecrementScore;
	private int decrementCoefficient;
	/**
	 * Set by dialog buttons on the UI thread and consumed, then cleared, by the Task.
	 */
	protected boolean bRestartSameLevel;
	protected boolean bStartNextLevel;
	/**
	 * Counts Task steps up to 100. Setting it to 0 starts a timed transition, and the Task acts
	 * when it reaches specific values (1, 2, 5, 12).
	 */
	private int screenRefreshCounter;
	
	/**
	 * Hit areas in the 800×1280 design coordinates that onTouchEvent maps touches into.
	 */
	private Rect enterButtonRect;
	private Rect homeButtonRect;
	/**
	 * One name per loaded logo, appended in the same order as listOfBitmaps.
	 */
	private ArrayList<String> listOfLogoNames;
	/**
	 * The 20 tile rectangles, built once in onCreate.
	 */
	private ArrayList<RectF> listOfRectangles;
	/**
	 * Maps each tile position to a logo index. It holds every index 0..9 twice, shuffled.
	 */
	private ArrayList<Integer> imageDisplayIndices;
	/**
	 * The 10 logo bitmaps decoded for the current level.
	 */
	private ArrayList<Bitmap> listOfBitmaps;
	
	private CustomSoundPlayer customPlayer;
	private Vibrator vibrator;
	
	/**
	 * mSec counts Task steps within one second; 25 steps of 40 ms make a second. minutes and
	 * seconds are the countdown, and sTime is its "MM:SS" text.
	 */
	private char mSec;
	private char minutes;
	private char seconds;
	String sTime;
	/**
	 * attempts counts completed turns of two flips. sAttempts and sScore are left-padded with
	 * spaces to three characters below 100.
	 */
	private int attempts;
	private int score;
	private String sAttempts;
	private String sScore;
	/**
	 * Each is created on the UI thread in onCreate. A sendEmptyMessage from the Task therefore
	 * shows its dialog on the UI thread.
	 */
	private Handler levelCompleteHandler;
	private Handler allLevelsCompleteHandler;
	private Handler timeUpHandler;
	
	private int mediaScore;
	private int foodScore;
	private int manufacturingScore;
	private int technologyScore;
	private int gamesScore;
	private int oceaniaScore;
	
	/**
	 * Logos credited per category, in steps of 10 and capped at 50. Dividing by 10 gives the level
	 * to resume at.
	 */
	private int nTechnologyLogosFound;
	private int nGamesLogosFound;
	private int nFoodLogosFound;
	private int nManufacturingLogosFound;
	private int nMediaLogosFound;
	private int oceaniaCountriesFound;
	
	/**
	 * Category button hit areas on the menu, one per row, in design coordinates.
	 */
	private Rect rectTechnology;
	private Rect rectGames;
	private Rect rectFood;
	private Rect rectManufacturing;
	private Rect rectMedia;
	private Rect rectBackButton;
	
	// counts category clicks; an interstitial ad is shown when it exceeds one
	private int consecutiveCategoryClicksCounter;
	/**
	 * Counts Back presses on the puzzle and menu screens. The first press shows an interstitial,
	 * and the second acts and resets the count to 0.
	 */
	private int backButtonPressedCounter;
	
	/**
	 * bGoToMainMenu is set by the dialogs' Main Menu button. bHomeButtonClicked starts the Task's
	 * two-step transition from the puzzle back to the menu.
	 */
	protected boolean bGoToMainMenu;
	public boolean bHomeButtonClicked;
	public boolean bEnterButtonClicked;
	/**
	 * Pairs still to find in this level. It starts at 10, and the level is complete when it
	 * reaches 0.
	 */
	private int levelScoreRemaining;
	
	private boolean bReturnedFromMainMenu;
	/**
	 * Level 0..4 within the selected category; level L uses array entries L*10 through L*10+9.
	 */
	private int currentGameLevel;
	/**
	 * 0 means no category. Values 1..5 pick both the image array in loadSelectedLogos and the
	 * label in strings_CategoryNames.
	 */
	private int categorySelected;
	/**
	 * Step counter for delays inside a puzzle turn, advanced by the Task up to 100 and also set by
	 * onDraw and onTouchEvent.
	 */
	public int refreshScreenCounter;
	
	/**
	 * Index 0 is empty so that categorySelected values 1..5 index this array directly.
	 */
	String[] strings_CategoryNames = {
			"",
			"Category 1: Technology",
			"Category 2: Games",
			"Category 3: Food & Drinks",
			"Category 4: Manufacturing",
			"Category 5: Media",
		 };
	
	
	/**
	 * 50 drawables, 10 per level. For example, level 2 uses entries 20 to 29.
	 */
	int[] imageNumber_Technology = {
										R.drawable.logo_1_sana_technologies,
										R.drawable.logo_2_alphatron_broadcast,
										R.drawable.logo_3_ad_trade,
										R.drawable.logo_4_hp,
										R.drawable.logo_5_nexcom_corel,
										R.drawable.logo_6_lenovolockup,
										R.drawable.logo_7_spx_tecnologia,
										R.drawable.logo_8_whirpool,
										R.drawable.logo_9_hp_indigo,
										R.drawable.logo_10_spektrum,
										R.drawable.logo_11_structure,
										R.drawable.logo_12_nikon,
										R.drawable.logo_13_linath_infotech,
										R.drawable.logo_14_its,
										R.drawable.logo_15_elo,
										R.drawable.logo_16_malauzai_software,
										R.drawable.logo_17_disqus,
										R.drawable.logo_18_help_informatica,
										R.drawable.logo_19_webbroi,
										R.drawable.logo_20_jamk,
										R.drawable.logo_21_norton_symantec,
										R.drawable.logo_22_amazon,
										R.drawable.logo_23_asus,
										R.drawable.logo_24_linux,
										R.drawable.logo_25_yahoo,
										R.drawable.logo_26_mozilla_firefox,
										R.drawable.logo_27_uniweb,
										R.drawable.logo_28_vox_mobile,
										R.drawable.logo_29_bar_code,
										R.drawable.logo_30_inaicta,
										R.drawable.logo_31_majdic,
										R.drawable.logo_32_avea,
										R.drawable.logo_33_huawei,
										R.drawable.logo_34_initech,
										R.drawable.logo_35_talip_plastic,
										R.drawable.logo_36_instagram,
										R.drawable.logo_37_bananait,
										R.drawable.logo_38_hi_sky,
										R.drawable.logo_39_compu_acceso,
										R.drawable.logo_40_softimage,
										R.drawable.logo_41_google_plus,
										R.drawable.logo_42_code,
										R.drawable.logo_43_gerentte,
										R.drawable.logo_44_mormani,
										R.drawable.logo_45_vector_background,
										R.drawable.logo_46_canon,
										R.drawable.logo_47_google_street_view,
										R.drawable.logo_48_xi_digital,
										R.drawable.logo_49_dragon_mart,
										R.drawable.logo_50_leprosorium,
									};

	/**
	 * Labels in the same order as imageNumber_Technology, so entry i names drawable i.
	 */
	String[] strings_Technology = {
									"Sana Technologies - India", 
									"Alphatron Broadcast - Netherlands",
									"Ad Trade - Brazil",
									"Hewlett Packard - United States",
									"Nexcom Corel - Indonesia",
									"Lenovo Techology- China",
									"SPX Tecnologia - Brazil",
									"Whirlpool - Portugal",
									"Hp Indigo - United States",
									"Spektrum Dx9 - United States",
									"Structure Sensor - United States",
									"Nikon - Japan",
									"Linath Infotech - India",
									"Itegrated Tower Services - United States",
									"ELO Digital Office - Germany",
									"Malauzai Software - United States",
									"Disqus - United States",
									"Help Inform\u00e1tica - Brazil",
									"WebbROI - United States",
									"JAMK Laptops - Mexico",
									"Norton by Symantec - United States",
									"Amazon Web Services - United States",
									"ASUSTeK Computer Inc - Taiwan",
									"Linux - United States",
									"Yahoo - United States",
									"Mozilla - United States",
									"Uniweb - Norway",
									"Vox Mobile - United States",
									"Bar Code - Honduras",
									"ICT Award - Indonesia",
									"Majdic - Austria",
									"Avea Technology - Turkey",
									"Huawei Technologies - China",
									"Initech - United States",
									"Talip Plastik - Turkey",
									"Instagram - United States",
									"Banana IT - Thailand",
									"Hi-Sky - Colombia",
									"CompuAcceso - Mexico",
									"Autodesk Softimage - Uited States",
									"Google Plus - Uited States",
									"CODE - Canada",
									"Gerentte Sistemas Integrados - Brazil",
									"Mormani - Turkey",
									"Vector Background - United States",
									"Canon - United States",
									"Google Street View - United States",
									"XI-Digital - Canada",
									"Dragon Mart Canc\u00fan - Mexico",
									"Leprosorium - Russia",
									};
	

	/**
	 * Same layout as the technology array: 50 drawables, 10 per level.
	 */
	int[] imageNumber_Games = {
								R.drawable.game_1_st_patrick_2013,
								R.drawable.game_2_simpsonsride,
								R.drawable.game_3_estrela_mineira,
								R.drawable.game_4_galexkids,
								R.drawable.game_5_games_room,
								R.drawable.game_6_crownsnookerclub,
								R.drawable.game_7_zeldamarathon_v1,
								R.drawable.game_8_lv_dvg_championship,
								R.drawable.game_9_grand_theft,
								R.drawable.game_10_islandbreeze,
								R.drawable.game_11_darthana,
								R.drawable.game_12_slotozilla,
								R.drawable.game_13_melate,
								R.drawable.game_14_green_field,
								R.drawable.game_15_parque_de_la_costa,
								R.drawable.game_16_adventure,
								R.drawable.game_17_militaires_sans_frontieres,
								R.drawable.game_18_jurassic_park_ride,
								R.drawable.game_19_jvco_new,
								R.drawable.game_20_parque_el_agua,
								R.drawable.game_21_gordo_y_san_pancho,
								R.drawable.game_22_playful,
								R.drawable.game_23_mylittlepony,
								R.drawable.game_24_despicable_me,
								R.drawable.game_25_we_made_fox,
								R.drawable.game_26_laser_quest,
								R.drawable.game_27_beanbag_tourney,
								R.drawable.game_28_next_web,
								R.drawable.game_29_halo_3_splatter,
								R.drawable.game_30_atari,
								R.drawable.game_31_covil_de_lobos,
								R.drawable.game_32_basket_kwidzyn,
								R.drawable.game_33_playstation_network,
								R.drawable.game_34_smart_play,
								R.drawable.game_35_elmo_live,
								R.drawable.game_36_grand_theft,
								R.drawable.game_37_masa_tenisi,
								R.drawable.game_38_microsoft_xbox,
								R.drawable.game_39_liberty_city_police,
								R.drawable.game_40_new_england_revolution,
								R.drawable.game_41_la_na_lan,
								R.drawable.game_42_game_mania,
								R.drawable.game_43_kingdom_hearts,
								R.drawable.game_44_gangda,
								R.drawable.game_45_king_of_fighters,
								R.drawable.game_46_hi5_kids,
								R.drawable.game_47_penn_national,
								R.drawable.game_48_icc,
								R.drawable.game_49_mala_bay,
								R.drawable.game_50_racing_hobbies
							};


	

	
	/**
	 * Same layout: 50 drawables, sliced 10 per level by loadSelectedLogos.
	 */
	int[] imageNumber_Food = {
								R.drawable.food_1_maus_pizza,
								R.drawable.food_2_lepetite,
								R.drawable.food_3_el_retono,
								R.drawable.food_4_seff,
								R.drawable.food_5_hooters_highres,
								R.drawable.food_6_dutch_bros_coffee,
								R.drawable.food_7_fiestadepapel,
								R.drawable.food_8_sabro,
								R.drawable.food_9_delifruta,
								R.drawable.food_10_hot_millions_richie,
								R.drawable.food_11_systav,
								R.drawable.food_12_ferreira_pizzaria,
								R.drawable.food_13_vovo_dinha,
								R.drawable.food_14_blue_bell,
								R.drawable.food_15_hruvig_logo,
								R.drawable.food_16_ceylon_tea,
								R.drawable.food_17_quala,
								R.drawable.food_18_sqc_logo,
								R.drawable.food_19_logo_delmoro,
								R.drawable.food_20_assam_tea,
								R.drawable.food_21_fattoria_castagneto,
								R.drawable.food_22_quibombom_sorvetes,
								R.drawable.food_23_goikogrill,
								R.drawable.food_24_scores,
								R.drawable.food_25_venado,
								R.drawable.food_26_pepsi_cola,
								R.drawable.food_27_juicenda_revision,
								R.drawable.food_28_cuauhtemoc_moctezuma,
								R.drawable.food_29_mezcal_oro_de_oaxaca,
								R.drawable.food_30_gedik_pilic,
								R.drawable.food_31_carnipak,
								R.drawable.food_32_raguolis,
								R.drawable.food_33_isenbeck,
								R.drawable.food_34_parrilla_snack,
								R.drawable.food_35_ugotmunchies,
								R.drawable.food_36_stevib,
								R.drawable.food_37_frukiss_soda,
								R.drawable.food_38_shanes_rib_shack,
								R.drawable.food_39_kebbe_kebbe,
								R.drawable.food_40_bonafont,
								R.drawable.food_41_distintivo_h,
								R.drawable.food_42_fosters_hollywood,
								R.drawable.food_43_kfc,
								R.drawable.food_44_adore,
								R.drawable.food_45_buy_honey,
								R.drawable.food_46_sorvetes_flor_de_lis,
								R.drawable.food_47_toofyshop,
								R.drawable.food_48_nolev,
								R.drawable.food_49_brugalxv,
								R.drawable.food_50_amycake
								};

	
	/**
	 * Same layout: 50 drawables, sliced 10 per level by loadSelectedLogos.
	 */
	int[] imageNumber_Manufacturing = {
										R.drawable.manf_1_sntantonio_energia_cdr,
										R.drawable.manf_2_waltonforum,
										R.drawable.manf_3_bolski,
										R.drawable.manf_4_italcrea,
										R.drawable.manf_5_zangao,
										R.drawable.manf_6_eletro_alfa,
										R.drawable.manf_7_kellam_mechanical,
										R.drawable.manf_8_alcorta,
										R.drawable.manf_9_aamal,
										R.drawable.manf_10_ipin,
										R.drawable.manf_11_casateak,
										R.drawable.manf_12_grupotexcosas,
										R.drawable.manf_13_nk,
										R.drawable.manf_14_brand_decor,
										R.drawable.manf_15_farmers_market,
										R.drawable.manf_16_auchter,
										R.drawable.manf_17_royal_prestiege,
										R.drawable.manf_18_supersling,
										R.drawable.manf_19_hediye,
										R.drawable.manf_20_gordius,
										R.drawable.manf_21_mk_foam,
										R.drawable.manf_22_emigres,
										R.drawable.manf_23_expac,
										R.drawable.manf_24_ttb,
										R.drawable.manf_25_ecoco,
										R.drawable.manf_26_lanas_stop,
										R.drawable.manf_27_pamax,
										R.drawable.manf_28_arab_african_logo,
										R.drawable.manf_29_avcell_flat,
										R.drawable.manf_30_punjab_flex,
										R.drawable.manf_31_fba_def,
										R.drawable.manf_32_saudi_readymix,
										R.drawable.manf_33_brilhante,
										R.drawable.manf_34_archi_bois,
										R.drawable.manf_35_kemtron,
										R.drawable.manf_36_metalrooflogo,
										R.drawable.manf_37_g_technology,
										R.drawable.manf_38_tortex,
										R.drawable.manf_39_qodorat,
										R.drawable.manf_40_camara_venezolana,
										R.drawable.manf_41_vg_signs,
										R.drawable.manf_42_orient,
										R.drawable.manf_43_madbros,
										R.drawable.manf_44_solpap,
										R.drawable.manf_45_gulf_radiators,
										R.drawable.manf_46_mercurio,
										R.drawable.manf_47_v_signs,
										R.drawable.manf_48_abu_nayyan_electric,
										R.drawable.manf_49_acella,
										R.drawable.manf_50_kokenlogo,
									};

	
	
	/**
	 * Same layout: 50 drawables, sliced 10 per level by loadSelectedLogos.
	 */
	int[] imageNumber_Media = {
								R.drawable.media_1_kartina_fm,
								R.drawable.media_2_m_whvrtl_fc,
								R.drawable.media_3_koning,
								R.drawable.media_4_graphics_ready,
								R.drawable.media_5_lafilmfest_coffee_talks,
								R.drawable.media_6_cannes_radio,
								R.drawable.media_7_cannes_radio,
								R.drawable.media_8_crash_and_berstein,
								R.drawable.media_9_youtube,
								R.drawable.media_10_america_tv,
								R.drawable.media_11_20th_century_fox,
								R.drawable.media_12_sabratha_fm,
								R.drawable.media_13_digital_radiocomunica,
								R.drawable.media_14_sanat,
								R.drawable.media_15_zoombg,
								R.drawable.media_16_soicos_curvas,
								R.drawable.media_17_disney_junior,
								R.drawable.media_18_tc_television,
								R.drawable.media_19_turma_da_monica,
								R.drawable.media_20_dccomics,
								R.drawable.media_21_filmations_ghostbusters,
								R.drawable.media_22_al_jazeera_america,
								R.drawable.media_23_southern_motor_show,
								R.drawable.media_24_dr_manhattan,
								R.drawable.media_25_editura_mega,
								R.drawable.media_26_urban_style_mag,
								R.drawable.media_27_france_televisions,
								R.drawable.media_28_hogwarts,
								R.drawable.media_29_peoples_radio,
								R.drawable.media_30_nbc_1979,
								R.drawable.media_31_tgo,
								R.drawable.media_32_foursquare,
								R.drawable.media_33_kodak_credit,
								R.drawable.media_34_regal_cinemas,
								R.drawable.media_35_cemiyetlog,
								R.drawable.media_36_instagram,
								R.drawable.media_37_daily_star_sunday,
								R.drawable.media_38_stay_focused,
								R.drawable.media_39_midia_bureau,
								R.drawable.media_40_ennahar,
								R.drawable.media_41_litho_press,
								R.drawable.media_42_mi_salsa,
								R.drawable.media_43_cp_advertisers,
								R.drawable.media_44_echorouk_tv,
								R.drawable.media_45_era_do_gelo,
								R.drawable.media_46_record_news,
								R.drawable.media_47_fox_sports,
								R.drawable.media_48_uci_vt_pos,
								R.drawable.media_49_trt_cocuk,
								R.drawable.media_50_ufo_noticias,
									};
	
	
	/**
	 * Builds the ads, audio, grid geometry, view, background thread and the three dialogs. The
	 * thread starts before the remaining counters are set. At that point displayState is 1 and
	 * bEnterButtonClicked is false, so the Task does nothing but tick its counters until the enter
	 * button is tapped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_screen);
		
		// The banner is looked up from the layout and loaded once here.
		AdView adView = this.findViewById(R.id.adView_FlagsPuzzle);
		
		AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        
        
      //--------------------------------  Interstitial Ads------------------------------------------//
        
    	interstitial =  new InterstitialAd(MainScreenActivity.this);
		// The unit id must be set before the first loadAd, which happens in onResume.
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		adRequestInterstitial = new AdRequest.Builder().build();
		
		
        DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
    	audioManager = (AudioManager)  getSystemService(Context.AUDIO_SERVICE); 
		// Starting volume for the sound player, refreshed later by the volume keys.
		volume_level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	
		listOfRectangles 			= new ArrayList<RectF>();
		listOfLogoNames 			= new ArrayList<String>();
		imageDisplayIndices 		= new ArrayList<Integer>();
		listOfBitmaps				= new ArrayList<Bitmap>();
		
		// These design-space rectangles are tested against touch points already scaled to 800×1280
		// in onTouchEvent.
		rectTechnology 				= new Rect(111, 325, 693, 458);
		rectGames 					= new Rect(111, 470, 693, 610);
		rectFood 					= new Rect(111, 620, 693, 760);
		rectManufacturing 			= new Rect(111, 775, 693, 910);
		rectMedia 					= new Rect(111, 930, 693, 1065);
		rectBackButton	 			= new Rect(5, 1170, 130, 1275);
		
		enterButtonRect 			= new Rect(240, 975, 530, 1220);
		homeButtonRect 				= new Rect(710, 1150, 795, 1250);
		
		// Must be assigned before CustomView is constructed, because its constructor decodes
		// bitmaps through res.
		res = getResources();
		// The grid starts at y = 132, below the top border and score line.
		int xPosition = 3;
		int yPosition = 132;
		// Builds 5 rows of 4 cells, each 200 units square with a 2-unit inset, so tile i sits at
		// row i/4 and column i%4. For example, the first cell is (5,134)-(197,326), and the first
		// cell of the last row has y from 934 to 1126.
		for (int i=0; i<TOTAL_NUMBER_OF_LEVELS; i++)
		{
			xPosition = 3;
			for(int k=0; k<4; k++)
			{
				listOfRectangles.add(new RectF(xPosition+2, yPosition+2, xPosition+194, yPosition+194));
				xPosition += 200;
			}
		
			yPosition += 200;
		}
		
		// The start page is shown first.
		displayState = 1;
		
		// Created before the view, whose touch handling plays these sounds.
		customPlayer				= new CustomSoundPlayer(this);
		
		myView = new CustomView(this);
		frameLayout = findViewById(R.id.frameLayout2);
		frameLayout.addView(myView);
		
		// Create and start the background thread
		backgroundThread = new Thread(new Task());
		// Must be true before start(), or the loop in Task.run would exit at once.
		keepThreadRunning = true;
		screenRefreshCounter = 0;
		
		backgroundThread.start();
		// 01 is an octal int literal equal to 1. The countdown starts at 1:30, matching sTime.
		minutes = 01;
		seconds = 30;
		mSec = 0;
		sTime =	"01:30";
		attempts = 0;
		score = 0;
		sAttempts = "  " + 0;
		sScore = "  " + score;
		
		clickAttemptsCounter  		= 0;
		refreshScreenCounter  		= 0;
		bEnterButtonClicked 		= false;
		bHomeButtonClicked			= false;
		bDialogInProgress			= false;
		
		
		//--------------Level Complete alert Dialog--------------//
		
		AlertDialog.Builder levelCompleteBuilder = new AlertDialog.Builder(this);
		// Without cancel, only a button closes the dialog, and each button sets the flag the Task
		// is waiting for.
		levelCompleteBuilder.setCancelable(false);
		levelCompleteBuilder.setTitle("Level Complete!");
		
		levelCompleteBuilder.setInverseBackgroundForced(true);
		
		// The Task sees bStartNextLevel while bDialogInProgress is true, credits the score and
		// loads the next level.
		levelCompleteBuilder.setPositiveButton("Next Level", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				bStartNextLevel = true;
				
				showInterstitialAd();
			
				dialog.dismiss();
			}
		});
		
		
		// Replay makes the Task reload the same level with the score reset.
		levelCompleteBuilder.setNegativeButton("Replay", new DialogInterface.OnClickListener() 
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				bRestartSameLevel = true;
				
				showInterstitialAd();
				
				dialog.dismiss();
			}
		});
		
		// Created once and shown again each time a level is completed.
		final AlertDialog levelCompleteAlert = levelCompleteBuilder.create();
		
		//Build code which will receive and handle messages
		levelCompleteHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			 //Display any kind of dialog box here
				
				levelCompleteAlert.show();
			}
		};
		
		
		
		//--------------Congratulation alert Dialog--------------//
		
		AlertDialog.Builder allLevelsCompleteBuilder = new AlertDialog.Builder(this);
		allLevelsCompleteBuilder.setCancelable(false);

		allLevelsCompleteBuilder.setTitle("Congratulations!  All Levels Complete.");
		
		allLevelsCompleteBuilder.setInverseBackgroundForced(true);

		// Raises bGoToMainMenu, so the Task credits the last level and runs the home transition.
		// bReturnedFromMainMenu is only set here in the code shown.
		allLevelsCompleteBuilder.setPositiveButton("Main Menu", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				bGoToMainMenu = true;
				bReturnedFromMainMenu = true;
				showInterstitialAd();
				dialog.dismiss();
			}
		});
		
		
		
		final AlertDialog allLevelsCompleteAlert = allLevelsCompleteBuilder.create();
		
		//Build code which will receive and handle messages
		allLevelsCompleteHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			 //Display any kind of dialog box here
				
				allLevelsCompleteAlert.show();
			}
		};
		
		
		//--------------Game Over alert Dialog--------------//
		
		AlertDialog.Builder timeUpBuilder = new AlertDialog.Builder(this);
		timeUpBuilder.setCancelable(false);

		timeUpBuilder.setTitle("Your time is finished!.");
		
		timeUpBuilder.setInverseBackgroundForced(true);

		// On time up, Main Menu returns to the menu. Because levelScoreRemaining is not 0, the
		// Task credits no score.
		timeUpBuilder.setPositiveButton("Main Menu", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				bGoToMainMenu = true;
				
				showInterstitialAd();
				
				dialog.dismiss();
			}
		});
		
		
		// Replays the level that timed out, with a fresh 1:30 countdown set by loadSelectedLogos.
		timeUpBuilder.setNegativeButton("Replay", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				bRestartSameLevel = true;
				
				showInterstitialAd();
				
				dialog.dismiss();
			}
			
		});
		
		final AlertDialog timeUpAlert = timeUpBuilder.create();

		//Build code which will receive and handle messages
		timeUpHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			 //Display any kind of dialog box here
				
				timeUpAlert.show();
			}
		};
		
		
		//----------------------------------------------------------------------//
		
		
		mediaScore		=	0;
		foodScore		=	0;
		manufacturingScore		=	0;
		technologyScore		=	0;
		gamesScore		=	0;
		oceaniaScore		=	0;
		
		nMediaLogosFound 			= 	0;
		nFoodLogosFound 			= 	0;
		nManufacturingLogosFound 	= 	0;
		nTechnologyLogosFound 		= 	0;
		nGamesLogosFound 			= 	0;
		oceaniaCountriesFound		=	0;
		
		consecutiveCategoryClicksCounter = 0;
		backButtonPressedCounter = 0;
		bReturnedFromMainMenu = false;
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		
	}// end of onCreate()
	
	
	
	/**
	 * Resumes the countdown and requests a fresh interstitial on each return to the foreground.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		backgroundThreadProcessing = true;
		interstitial.loadAd(adRequestInterstitial);
		
	}
	
	/**
	 * Stops the Task loop (it may run one more step of up to 40 ms) and frees the sound pool. The
	 * inner class's private soundPool is reachable here because it is nested in this activity.
	 */
	@Override
    public void onDestroy() {
        // Call the super destroy
        super.onDestroy();
        keepThreadRunning = false;
        customPlayer.soundPool.release();
    }
	
	
	/**
	 * Only the countdown pauses; the Task thread keeps running its other logic.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		backgroundThreadProcessing = false;
	}
	
	
	/**
	 * Shows the interstitial only when it has finished loading. Otherwise it requests one, so this
	 * call shows nothing and only prepares a later call.
	 */
	public void showInterstitialAd()
    {
        if ( interstitial.isLoaded() )
        {
            interstitial.show();
        }
        else
        {
            // Interstitial ad not loaded yet: request it again
        	interstitial.loadAd(adRequestInterstitial);
        }	
    }
	
	
	/**
	 * Handles Back itself on the puzzle screen; other keys, and Back on the menu and start page,
	 * fall through to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean returnValue = true;
			
		if (keyCode ==  KeyEvent.KEYCODE_BACK)
		{
			// On the puzzle screen, the first press shows an ad and the second starts the same
			// menu transition as the home button. Returning true consumes Back, so the activity
			// does not finish.
			if(displayState == 2)
			{
				++backButtonPressedCounter;
				if(backButtonPressedCounter < 2)
				{
					showInterstitialAd();
				}
				else
				{
					backButtonPressedCounter = 0;
					bHomeButtonClicked = true;
					screenRefreshCounter = 0;
				}
				return returnValue;
			}
			else if(displayState == 99)// mainmenu
			{
				++backButtonPressedCounter;
				if(backButtonPressedCounter < 2)// first touch
				{
					showInterstitialAd();
				}
				else
				{
					backButtonPressedCounter = 0;
				}
			}
		}
		// The volume keys re-read the music volume. This happens before super.onKeyDown, so the
		// key's own change may not be counted yet.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			volume_level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			volume_level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		
		returnValue = super.onKeyDown(keyCode, event);
	
		return returnValue;
	}
	

	
	private void loadCategorySelectionBitmaps() 
	{
	}
	
	

	
	/**
	 * Credits a finished level to the selected category: adds the level score and 10 logos,
	 * capping found logos at 50. For example, finishing level 4 of Technology moves 40 to 50, and
	 * loadGameLevelForSelectedCategory then returns level 0.
	 */
	private void updateScore() 
	{
		 switch(categorySelected)
    	 {
			case 1:
		   		technologyScore += score;
		   		nTechnologyLogosFound += 10;
		   		if(nTechnologyLogosFound > 50)
	 				nTechnologyLogosFound = 50;
		   		break;
			case 2:
				gamesScore += score;
	 			nGamesLogosFound += 10;
	 			if(nGamesLogosFound > 50)
	 				nGamesLogosFound = 50;
			    break;
			case 3:
				foodScore += score;
		 		nFoodLogosFound += 10;
		 		if(nFoodLogosFound > 50)
	 				nFoodLogosFound = 50;
			   	break;
			case 4:
				manufacturingScore += score;
		 		nManufacturingLogosFound += 10;
		 		if(nManufacturingLogosFound > 50)
	 				nManufacturingLogosFound = 50;
			    break;
			case 5:
				mediaScore += score;
		 		nMediaLogosFound += 10;
		 		if(nMediaLogosFound > 50)
	 				nMediaLogosFound = 50;
			    break;
			case 6:
				oceaniaScore += score;
		 		oceaniaCountriesFound += 10;
		 		if(oceaniaCountriesFound > 10)
	 				oceaniaCountriesFound = 14;
			    break;
		 }
		
	}// end of updateScore()

	
	/**
	 * Turns logos found into the level to play, found/10. For example, 30 found resumes at level
	 * 3, while 50 (every level done) starts again at level 0. A categorySelected outside 1..5
	 * yields level 0.
	 */
	private int loadGameLevelForSelectedCategory() 
	{
		int tempLevel = 0;
		
    	 switch(categorySelected)
    	 {
			case 1://Technology
		   		
	 			tempLevel = nTechnologyLogosFound/10;
	 			if(nTechnologyLogosFound == 50)
	 			{
	 				tempLevel = 0;
	 			}
		   		break;
			case 2://Games
				
				tempLevel = nGamesLogosFound/10;
	 			if(nGamesLogosFound == 50)
	 			{
	 				tempLevel = 0;
	 			}
			    break;
			case 3://Food & Drinks
				
				tempLevel = nFoodLogosFound/10;
	 			if(nFoodLogosFound == 50)
	 			{
	 				tempLevel = 0;
	 			}
			   	break;
			case 4://Manufacturing
				
				tempLevel = nManufacturingLogosFound/10;
	 			if(nManufacturingLogosFound == 50)
	 			{
	 				tempLevel = 0;
	 			}
			    break;
			case 5://Media
				
				tempLevel = nMediaLogosFound/10;
	 			if(nMediaLogosFound == 50)
	 			{
	 				tempLevel = 0;
	 			}
			    break;
		 }
		
		
		return tempLevel;
	}


	/**
	 * Resets the turn, the 1:30 countdown and the tries, then loads the current level's 10 logos.
	 * Each logo index is added twice to imageDisplayIndices, and the index order is shuffled. If
	 * currentGameLevel is 5 or more, no case loads anything and the lists stay empty; onDraw then
	 * keeps re-posting a redraw every 50 ms.
	 */
	private void loadSelectedLogos() 
	{
		 clickAttemptsCounter = 0;
		 firstClickIndex = 0;
		 secondClickIndex = 0;
		 minutes = 01;
		 seconds = 30;
		 mSec = 0;
		 sTime =	"01:30";
		 attempts = 0;
		 sAttempts 	 = "  " + 0;
		 listOfBitmaps.clear();
		 listOfLogoNames.clear();
		 imageDisplayIndices.clear();

		 
		 // Ten pairs must be matched to complete the level.
		 levelScoreRemaining = 10;	
		 
		 // Walks all 20 tile states, two per logo, setting each back to 0 (never revealed).
		 int k=0;

    	 switch(categorySelected)
    	 {
			case 1://Technology
		   		if(currentGameLevel < TOTAL_NUMBER_OF_LEVELS)
	 		    {
	 		    	for(int i=0; i<10; i++)
	 		    	{
	 		    		// Takes the level's slice of the array. For example, level 3 with i = 7
	 		    		// decodes entry 37.
	 		    		listOfBitmaps.add(BitmapFactory.decodeResource(this.res, imageNumber_Technology[currentGameLevel * 10 + i]));
	 		    		listOfLogoNames.add(strings_Technology[(currentGameLevel * 10 + i)]);
	 		    		imageDisplayIndices.add(i);
	 		    		imageDisplayIndices.add(i);
	 		    		imageRectExcludeIndices[k++] = 0;
	 		    		imageRectExcludeIndices[k++] = 0;
	 		    	}
	 		    }
		   		break;
			case 2://Games
				if(currentGameLevel < TOTAL_NUMBER_OF_LEVELS)
	 		    {
	 		    	for(int i=0; i<10; i++)
	 		    	{
	 		    		listOfBitmaps.add(BitmapFactory.decodeResource(this.res, imageNumber_Games[currentGameLevel * 10 + i]));
	 		    		listOfLogoNames.add(strings_Technology[(currentGameLevel * 10 + i)]);
	 		    		imageDisplayIndices.add(i);
	 		    		imageDisplayIndices.add(i);
	 		    		imageRectExcludeIndices[k++] = 0;
	 		    		imageRectExcludeIndices[k++] = 0;
	 		    	}
	 		    }
			    break;
			case 3://Food & Drinks
				if(currentGameLevel < TOTAL_NUMBER_OF_LEVELS)
	 		    {
	 		    	for(int i=0; i<10; i++)
	 		    	{
	 		    		listOfBitmaps.add(BitmapFactory.decodeResource(this.res, imageNumber_Food[currentGameLevel * 10 + i]));
	 		    		listOfLogoNames.add(strings_Technology[(currentGameLevel * 10 + i)]);
	 		    		imageDisplayIndices.add(i);
	 		    		imageDisplayIndices.add(i);
	 		    		imageRectExcludeIndices[k++] = 0;
	 		    		imageRectExcludeIndices[k++] = 0;
	 		    	}
	 		    }
			   	break;
			case 4://Manufacturing
				if(currentGameLevel < TOTAL_NUMBER_OF_LEVELS)
	 		    {
	 		    	for(int i=0; i<10; i++)
	 		    	{
	 		    		listOfBitmaps.add(BitmapFactory.decodeResource(this.res, imageNumber_Manufacturing[currentGameLevel * 10 + i]));
	 		    		listOfLogoNames.add(strings_Technology[(currentGameLevel * 10 + i)]);
	 		    		imageDisplayIndices.add(i);
	 		    		imageDisplayIndices.add(i);
	 		    		imageRectExcludeIndices[k++] = 0;
	 		    		imageRectExcludeIndices[k++] = 0;
	 		    	}
	 		    }
			    break;
			case 5://Media
				if(currentGameLevel < TOTAL_NUMBER_OF_LEVELS)
	 		    {
	 		    	for(int i=0; i<10; i++)
	 		    	{
	 		    		listOfBitmaps.add(BitmapFactory.decodeResource(this.res, imageNumber_Media[currentGameLevel * 10 + i]));
	 		    		listOfLogoNames.add(strings_Technology[(currentGameLevel * 10 + i)]);
	 		    		imageDisplayIndices.add(i);
	 		    		imageDisplayIndices.add(i);
	 		    		imageRectExcludeIndices[k++] = 0;
	 		    		imageRectExcludeIndices[k++] = 0;
	 		    	}
	 		    }
			    break;
		 }
    	 
    	 // After shuffling, tile i shows logo imageDisplayIndices.get(i), so each logo lands on
    	 // two random tiles.
    	 Collections.shuffle(imageDisplayIndices);
		 Collections.shuffle(imageDisplayIndices);
		 Collections.shuffle(imageDisplayIndices);
		 
	}// end of loadSelectedLogos
	
	
	
	/**
	 * Wraps a SoundPool with three preloaded beeps: beep0 for a tile tap, beep1 for a match and
	 * beep9 for button taps.
	 */
	class CustomSoundPlayer   
	{
	    private SoundPool soundPool;
	    private int              resID0;
	    private int              resID1;
	    private int              resID9;
	   
    	public CustomSoundPlayer(Context context)  
	    {
        	 // Allows at most 2 sounds at once on the music stream.
        	 soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
   			 // load returns a sound ID right away; that ID is what play uses later.
   			 resID0 = soundPool.load(context, R.raw.beep0, 1);
   			 resID1 = soundPool.load(context, R.raw.beep1, 1);
   			 resID9 = soundPool.load(context, R.raw.beep9, 1);
   			 
	    }
    	
    	
	    public void playSound0()
	    {
	    	if(soundPool != null)
	    	{
	    		// Plays once (loop 0) at normal rate (1f) and priority 1.
	    		soundPool.play(resID0, volume_level, volume_level, 1, 0, 1f);
	    	}
	    }

	    
	    public void playSound1()
	    {
	    	if(soundPool != null)
	    	{
	    		soundPool.play(resID1, volume_level, volume_level, 1, 0, 1f);
	    	}
	
	    }
	    
	    
	    public void playSound9()
	    {
	    	if(soundPool != null)
	    	{
	    		soundPool.play(resID9, volume_level, volume_level, 1, 0, 1f);
	    	}
	    }
	}// end of class CustomSoundPlayer()
	
	
	
	
	/**
	 * Draws the three screens in 800×1280 design units scaled to the view, and maps touches back
	 * into those units. onDraw and onTouchEvent are synchronized on the view, the same lock the
	 * Task holds while reloading logos during a level.
	 */
	class CustomView extends View 
	{
		ArrayList<Point> pointsArray;
		
		Paint strokePaint;
		Paint fillPaint;
		Paint textPaint;
		private float touch_X;
		private float touch_Y;

		private int imageIndex_1;
		
		/**
		 * Computed when the start page or menu is drawn and reused by the puzzle screen, which
		 * does not recompute them. For example, a 1080×1920 view gives 1.35 and 1.5.
		 */
		private float scale_X;
		private float scale_Y;
		
	
		public CustomView(Context context) 
		{
			super(context);
			
			pointsArray = new ArrayList<Point>();
			
			// Used for every bitmap and outline. It is white and opaque, so bitmaps draw at full
			// alpha.
			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setFilterBitmap(true);
			strokePaint.setColor(Color.WHITE);
			strokePaint.setStrokeWidth(4.0f);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
			strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
			strokePaint.setAlpha(255);
			
			
			
			// Black fill used for the puzzle background and for a tile during the dark part of its
			// flip animation.
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setFilterBitmap(true);
			fillPaint.setColor(Color.BLACK);
			fillPaint.setStrokeWidth(2.0f);
			fillPaint.setStyle(Paint.Style.FILL_AND_STROKE); 
			fillPaint.setStrokeJoin(Paint.Join.ROUND);
			fillPaint.setTextSize(36.0f);
			fillPaint.setTypeface(Typeface.DEFAULT_BOLD);
			fillPaint.setAlpha(255);
			
			// Black text for the score, time, tries and category label.
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setFilterBitmap(true);
			textPaint.setColor(Color.BLACK);
			textPaint.setStrokeWidth(4.0f);
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			textPaint.setStrokeJoin(Paint.Join.ROUND);
			textPaint.setTextSize(36.0f);
			textPaint.setAlpha(255);
			fillPaint.setTypeface(Typeface.DEFAULT_BOLD);
			
			
			touch_X = 0;
			touch_Y = 0;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				// Turn off hardware acceleration
				   setLayerType(LAYER_TYPE_SOFTWARE,null);
			}
			
			
	        // Loaded once here. Later the Task replaces bitmapBackground and bitmapEnter1 to
	        // change screens.
	        bitmapBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.landing_page_memory);
	        bitmapEnter1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.enter_button_1);
	        homeButtonBitmap = BitmapFactory.decodeResource(res, R.drawable.home_icon);
	        hourGlassBitmap = BitmapFactory.decodeResource(res, R.drawable.hour_glass);
	        tileBackBitmap = BitmapFactory.decodeResource(res, R.drawable.flags_front);
	        tileBackBitmapQuestion = BitmapFactory.decodeResource(res, R.drawable.flags_front_question);
	        
	 		categorySelected = 0;
			
		}
		
		
		/**
		 * Each case saves the canvas, scales it and restores it, so the scale does not build up
		 * across redraws.
		 */
		@Override
		protected synchronized void onDraw(Canvas canvas) 
		{
			super.onDraw(canvas);
	        	
				int displayWidth = getWidth();
				int displayHeight = getHeight();
				
				switch(displayState)
				{
					case 1: // START PAGE
									
						// Maps design units to pixels. For example, an 800-wide design drawn on
						// 1080 pixels gives scale_X = 1.35.
						scale_X = displayWidth/(float)800;
				   		scale_Y = displayHeight/(float)1280;
						canvas.save();
				   		canvas.scale(scale_X, scale_Y);
						canvas.drawBitmap(bitmapBackground, 0,0,strokePaint);
						
				
				   		//===== ENTER BUTTON =====//
				   		if(bEnterButtonClicked)
				   			canvas.drawBitmap(bitmapEnter1, 257, 972, strokePaint);
				   		
				   		canvas.restore();
						break;
						
					case 2: // display image puzzle
						
						canvas.save();
						// Reuses the scale from the last start page or menu draw.
						canvas.scale(scale_X, scale_Y);
						
						canvas.drawRect(0, 0, 800, 1280, fillPaint);
						// bitmapEnter1 now holds the top border, loaded by the Task at step 2 of
						// the menu-to-puzzle transition. It is drawn at the top and again at y =
						// 1145.
						canvas.drawBitmap(bitmapEnter1, 0, 5, strokePaint);
						canvas.drawBitmap(bitmapEnter1, 0, 1145, strokePaint);
						
						//===== DRAW HOUR GLASS =====//
						canvas.drawBitmap(hourGlassBitmap, 323, 4, strokePaint);
					
						//===== SCORE =======//
						canvas.drawText("SCORE " + sScore, 10, 76, textPaint);
						
						
						//===== TIME =======//
						canvas.drawText(" " + sTime, 395, 76, textPaint);
						
	
						//===== ATTEMPTS ======//
						canvas.drawText("TRIES " + sAttempts, 625, 76, textPaint);
						
						//===== DRAW HOME ICON =====//
						canvas.drawBitmap(homeButtonBitmap, 705, 1158, strokePaint);
						
						// categorySelected is 1..5 on this screen, so the label is never the empty
						// entry 0.
						String categoryName = strings_CategoryNames[categorySelected];
						canvas.drawText(categoryName, 20, 1210, textPaint);
						
						// The lists can be empty while logos are reloading, so it redraws again in
						// 50 ms instead of indexing them.
						if(listOfBitmaps.size() == 0)
							postInvalidateDelayed(50);
						else
						{
							// Loops over all 20 tiles; TOTAL_NUMBER_OF_LEVELS * 4 is the grid size
							// here.
							for(int i=0; i<TOTAL_NUMBER_OF_LEVELS * 4; i++)
							{
								// Values under 1000 are unmatched tiles.
								if(imageRectExcludeIndices[i] < 1000)
								{
									
									if(imageRectExcludeIndices[i] == 0)
									{
										canvas.drawBitmap(tileBackBitmapQuestion, null, listOfRectangles.get(i), strokePaint);
									}
									else
									{
										canvas.drawBitmap(tileBackBitmap, null, listOfRectangles.get(i), strokePaint);
									}
										
									// With one tile flipped, the tapped tile is black while
									// animationCounter is 0..6 and shows its logo from 7. Each
									// such redraw raises its reveal count.
									if(clickAttemptsCounter == 1)
									{
										if(i == firstClickIndex)
										{
											if(animationCounter >6)
											{
												canvas.drawBitmap(listOfBitmaps.get(firstImageIndex), null, listOfRectangles.get(i), strokePaint);
												imageRectExcludeIndices[i] = imageRectExcludeIndices[i] + 1;
											}
											else
											{
												canvas.drawRect(listOfRectangles.get(i), fillPaint);
											}
											
										}
										
									}
									else if( clickAttemptsCounter == 2)
									{
										
										// With two tiles flipped, the first is already face up.
										// The second animates the same way, unless the player
										// tapped the same tile twice.
										if(i == firstClickIndex)
										{
											canvas.drawBitmap(listOfBitmaps.get(firstImageIndex), null, listOfRectangles.get(i), strokePaint);
										}
										if(i == secondClickIndex && (firstClickIndex != secondClickIndex))
										{
											if(animationCounter >6)
											{
												canvas.drawBitmap(listOfBitmaps.get(secondImageIndex), null, listOfRectangles.get(i), strokePaint);
												
												if(i != firstClickIndex)
												{
													// For a match, refreshScreenCounter = 12 leaves
													// about 9 Task steps before the turn resets, since
													// the Task waits until it passes 20. A mismatch
													// starts at 15, which leaves about 6 steps.
													if(secondImageIndex == firstImageIndex)
													{
														bIncrementScore = true;
														
														refreshScreenCounter = 12;
													}
													else
													{
														refreshScreenCounter = 15;
														//-------Decrementing the score------//
														if(imageRectExcludeIndices[i] > 0)
														{
															bDecrementScore = true;
															decrementCoefficient = imageRectExcludeIndices[i];
															if(decrementCoefficient > 10)
															{
																decrementCoefficient = 10;
															}
														}
													}
												}
												// Counts redraws that showed the face, not flips, so
												// one flip can add several.
												imageRectExcludeIndices[i] = imageRectExcludeIndices[i] + 1;
											}
											else
											{
												canvas.drawRect(listOfRectangles.get(i), fillPaint);
											}
										}
										
									}
								}
								else // matched pair: show its logo
								{
									
									// After a match, showIncrementedScoreAgain is 2. The next
									// redraw skips both matched tiles once, counting it to 0, so
									// the pair blinks before its logos stay visible.
									if(showIncrementedScoreAgain > 0 && ((i == firstClickIndex) || (i == secondClickIndex)))
									{
										--showIncrementedScoreAgain;
									}
									else
									{
										// A matched tile shows its logo through its entry in
										// imageDisplayIndices.
										canvas.drawBitmap(listOfBitmaps.get(imageDisplayIndices.get(i)), null, listOfRectangles.get(i), strokePaint);
									}
									
								}
							}
						}
					
					canvas.restore();
						
						break;
				
					case 99: // MAIN MENU
						
						
						// Recomputes the scale, which the puzzle screen reuses afterwards.
						scale_X = displayWidth/(float)800;
				   		scale_Y = displayHeight/(float)1280;
						canvas.save();
				   		canvas.scale(scale_X, scale_Y);
						canvas.drawBitmap(bitmapBackground, 0,0,strokePaint);
						
						
						// Overlays the pressed image on the chosen row. Its y matches that
						// category's hit rectangle, within a few units.
						if(bEnterGamePageButtonClicked)
				   		{	
							
				   			if(categorySelected == 1)
				   				canvas.drawBitmap(bitmapButtonClicked, 111, 320, strokePaint);
				   			else if(categorySelected == 2)
				   				canvas.drawBitmap(bitmapButtonClicked, 111, 472, strokePaint);
				   			else if(categorySelected == 3)
				   				canvas.drawBitmap(bitmapButtonClicked, 111, 623, strokePaint);
				   			else if(categorySelected == 4)
				   				canvas.drawBitmap(bitmapButtonClicked, 111, 775, strokePaint);
				   			else if(categorySelected == 5)
				   				canvas.drawBitmap(bitmapButtonClicked, 111, 930, strokePaint);
				   		}
				   		
				 
						canvas.restore();
						
						break;
						
					default:
						
						break;
				}//end of switch
			
				
				
			// Checked on every redraw of any screen. The interstitial therefore appears on the
			// first redraw after the second category tap, and the count starts over.
			if(consecutiveCategoryClicksCounter > 1)
			{
				consecutiveCategoryClicksCounter = 0;
				
				showInterstitialAd();
				
			}
				
		}//end of onDraw()
		
		
		
		/**
		 * Only ACTION_DOWN acts on taps. ACTION_UP just restarts transition timing on the start
		 * page and menu.
		 */
		@Override
		public synchronized boolean onTouchEvent(MotionEvent event) 
		{
	
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				// Scales the touch into design units. For example, a tap at (540, 960) on a
				// 1080×1920 view becomes (400, 640).
				touch_X = (event.getX() * 800) / getWidth();
				touch_Y = (event.getY() * 1280) / getHeight();
				
				// Grid taps are ignored while two tiles are already flipped, until the Task ends
				// the turn.
				if(displayState == 2 && clickAttemptsCounter < 2)
				{
					// Starts the Task's two-step return to the menu, timed from
					// screenRefreshCounter = 0.
					if(homeButtonRect.contains((int)touch_X, (int)touch_Y))
					{
						customPlayer.playSound9();
						bHomeButtonClicked = true;
						screenRefreshCounter = 0;
					}
					else
					{
						for(int i=0; i<TOTAL_NUMBER_OF_LEVELS * 4; i++)
						{
							// Matched tiles (value 1000) cannot be tapped again.
							if(imageRectExcludeIndices[i] < 1000)
							{
								if(listOfRectangles.get(i).contains(touch_X,touch_Y))
								{
									customPlayer.playSound0();
									
									// Records the tile and its logo for the first or second tap.
									// Resetting animationCounter starts the Task's flip animation.
									// The same tile may be tapped as the second tap.
									++clickAttemptsCounter;
									if(clickAttemptsCounter == 1)
						 			{
										refreshScreenCounter = 0;
										firstClickIndex = i;
										firstImageIndex = imageDisplayIndices.get(i);
										animationCounter = 0;
						 			}
									else if(clickAttemptsCounter == 2)
						 			{
										refreshScreenCounter = 0;
										animationCounter = 0;
										secondClickIndex = i;
										secondImageIndex = imageDisplayIndices.get(i);
										
										//********* increment attempts when we have two flips ********//
										
										++attempts;
										
										// Pads the count to three characters: 7 becomes "  7" and
										// 42 becomes " 42".
										if(attempts < 10)
											sAttempts 	 = "  " + attempts;
										else if(attempts < 100)
											sAttempts 	 = " " + attempts;
										else
											sAttempts 	 = "" + attempts;
									}
									
									// One tap flips at most one tile.
									break;
								}
								
							}
						}
					
					}
					
				}
				else if(displayState == 1 && !bEnterButtonClicked)// start page
				{
					
					// bEnterButtonClicked blocks repeat taps until the Task moves to the menu and
					// clears it.
					if(enterButtonRect.contains((int)touch_X, (int)touch_Y))
					{
						customPlayer.playSound9();
						bEnterButtonClicked = true;
						screenRefreshCounter = 0;
						invalidate();
					}
					
					
					
				}
				else if(displayState == 99 && !bEnterGamePageButtonClicked)// main menu
				{
					
				
					// Each category tap decodes its pressed-button image and sets the selection.
					// bEnterGamePageButtonClicked blocks more taps until the puzzle screen is
					// shown.
					if(rectTechnology.contains((int)touch_X, (int)touch_Y))
					{
						
						
						bitmapButtonClicked = BitmapFactory.decodeResource(res, R.drawable.btn_tech);
						categorySelected = 1;
						screenRefreshCounter = 0;
						++consecutiveCategoryClicksCounter;
						customPlayer.playSound9();
						bEnterGamePageButtonClicked = true;
						
						invalidate();
					}
					else if(rectGames.contains((int)touch_X, (int)touch_Y))
					{
						bitmapButtonClicked = BitmapFactory.decodeResource(res, R.drawable.btn_games);
						categorySelected = 2;
						screenRefreshCounter = 0;
						++consecutiveCategoryClicksCounter;
						customPlayer.playSound9();
						bEnterGamePageButtonClicked = true;
						invalidate();
					} 
					else if(rectFood.contains((int)touch_X, (int)touch_Y))
					{
						bitmapButtonClicked = BitmapFactory.decodeResource(res, R.drawable.btn_food);
						categorySelected = 3;
						screenRefreshCounter = 0;
						++consecutiveCategoryClicksCounter;
						customPlayer.playSound9();
						bEnterGamePageButtonClicked = true;
						invalidate();
					} 
					else if(rectManufacturing.contains((int)touch_X, (int)touch_Y))
					{
						bitmapButtonClicked = BitmapFactory.decodeResource(res, R.drawable.btn_manf);
						categorySelected = 4;
						screenRefreshCounter = 0;
						++consecutiveCategoryClicksCounter;
						customPlayer.playSound9();
						bEnterGamePageButtonClicked = true;
						invalidate();
					} 
					else if(rectMedia.contains((int)touch_X, (int)touch_Y))
					{
						bitmapButtonClicked = BitmapFactory.decodeResource(res, R.drawable.btn_media);
						categorySelected = 5;
						screenRefreshCounter = 0;
						++consecutiveCategoryClicksCounter;
						customPlayer.playSound9();
						bEnterGamePageButtonClicked = true;
						invalidate();
					} 
					
				}
				
				
				
			}// end of action_dow
			else if (event.getAction() == MotionEvent.ACTION_UP) 
			{
				if(displayState == 1)
				{
					screenRefreshCounter = 0;
				}
				else if(displayState == 99)
				{
					screenRefreshCounter = 0;
				}
			}// end of ACTION_UP
			

			// Returning true for ACTION_DOWN keeps the rest of the gesture, including ACTION_UP,
			// coming to this view.
			return true;
			
		}//end of onTouchEvent(...
		
	}// end of CustomView class
	

	
	
	/**
	 * Background game loop: advances screen transitions, flip animations, score and timer,
	 * and asks the view to redraw.
	 */
	class Task implements Runnable 
	{
		
		// Runs in a background thread, one step every 40 ms
		public void run() 
		{
			// Runs until onDestroy clears keepThreadRunning.
			while (keepThreadRunning) 
			{
				
				try 
				{
					// Each step is 40 ms, so 25 steps make the one-second tick used by the
					// countdown.
					Thread.sleep(40);
					} catch (InterruptedException e) {e.printStackTrace();}
					
					// Both counters stop at 100. A transition value such as 1, 5 or 12 is
					// therefore reached only once per reset to 0.
					if(screenRefreshCounter < 100)
					{
						++screenRefreshCounter;
					}
				
				
					if(refreshScreenCounter < 100)
					{
						++refreshScreenCounter;
					}
					
				
					// From the start page to the menu: step 1 swaps in the selection background
					// and step 5 switches the screen, about 200 ms after the tap.
					if(displayState == 1)
	    			{
	    					
	    					if(bEnterButtonClicked)
	    					{
	    						
	    						if(screenRefreshCounter == 1)
	    						{
	    							bitmapBackground = BitmapFactory.decodeResource(res, R.drawable.selection_page);
	    							categorySelected = 0;
	    						}
	    						else if(screenRefreshCounter == 5)
	    						{
	    							bEnterButtonClicked = false;
	    							bHomeButtonClicked = false;
	    							
	    							displayState = 99;
	    							myView.postInvalidate();
	    						}
	    					}
	    			}
	    			else if(displayState == 2)
	    			{
	    				
	    				
	    				// The home button or a second Back press reuses the same two-step
	    				// transition to the menu.
	    				if(bHomeButtonClicked)
    					{
    						if(screenRefreshCounter == 1)
    						{
    							bitmapBackground = BitmapFactory.decodeResource(res, R.drawable.selection_page);
    							categorySelected = 0;
    							
    						}
    						else if(screenRefreshCounter == 5)
    						{
    							bEnterButtonClicked = false;
    							bHomeButtonClicked = false;
    							
    							displayState = 99;
    							myView.postInvalidate();
    						}
    						
    						
    					}
	    				else if(clickAttemptsCounter == 1 &&  animationCounter < 10)
	    				{
	    					++animationCounter;
	    					if(animationCounter >6 || animationCounter <2)
	    						myView.postInvalidate();
	    				}
	    				else if(clickAttemptsCounter > 1)
	    				{
	    					if(animationCounter < 10)
	    					{
	    						++animationCounter;
	    						if(animationCounter >6 || animationCounter <2)
		    					{
	    							myView.postInvalidate();
	    							refreshScreenCounter = 0;
		    					}
	    					}
	    					else
	    					{
	    						if(refreshScreenCounter > 20)
		    					{
	    							clickAttemptsCounter = 0;
	    							// For a match, both tiles become 1000, the score rises by 10
	    							// and one pair fewer remains. For example, a third match takes
	    							// the score from 20 to 30 and remaining pairs from 8 to 7.
	    							if(bIncrementScore)
				    	        	 {
				    	        		bIncrementScore = false;
				    	        		animationCounter = 0;
				    	        		showIncrementedScoreAgain = 2;
				    	        		imageRectExcludeIndices[firstClickIndex] = 1000;
				    	        		imageRectExcludeIndices[secondClickIndex] = 1000;
				    	        		customPlayer.playSound1();
				    	        		vibrator.vibrate(300);
				    	        		score = score + 10;
				    	        		if(levelScoreRemaining >0)
				    	        			--levelScoreRemaining;
				    	        		
				    	        		if(score < 10)
				    	        			sScore = "  " + score;
				    	        		else if(score < 100)
				    	        			sScore = " " + score;
				    	                else
				    	                	sScore = "" + score;
					
				    	        	 }// end of bIncrement
				    	        	 else if(bDecrementScore)
				    	        	 {
				    	        		bDecrementScore = false;
				    	        		// The penalty applies only when the score is strictly
				    	        		// greater, so it never brings the score to 0 or below. For
				    	        		// example, a score of 10 with a penalty of 10 stays 10.
				    	        		if(score > decrementCoefficient)
				    	        		{
				    	        			score = score - decrementCoefficient;
				    	        			//------ Display score-----//
				    	        			if(score < 10)
				    	        				sScore = "  " + score;
				    	        			else if(score < 100)
				    	        				sScore = " " + score;
				    	                	else
				    	                		sScore = "" + score;
				    	        		}
				    	        	 }
				    	        	 myView.postInvalidate();
		    					}
	    					}
	    					
	    							    	        
	    	        	 // While the blink counter is 2, the view is redrawn each step until
	    	        	 // onDraw counts it down.
	    	        	 if(showIncrementedScoreAgain == 2)
	    	        	 {
	    		    	        ++animationCounter;
	    		    	        if(animationCounter > 0)
	    		    	        {
	    		    	        	animationCounter = 0;
	    		    	        	myView.postInvalidate();
	    		    	        }
	    	        	 }
	    				}
	    				
		    			// Checks for level completion only when no dialog is pending. Clearing the
		    			// button flags first keeps an old choice from acting on the new dialog.
		    			if(!bDialogInProgress)
			    		{
			    			  if(levelScoreRemaining == 0)
			    			  {
			    				  bDialogInProgress = true; 
			    				  bStartNextLevel = false;
			    				  bRestartSameLevel = false;
			    					
			    				  // After the last level (TOTAL_NUMBER_OF_LEVELS - 1) the "all levels
			    				  // complete" dialog is used instead of "level complete".
			    				  if(currentGameLevel < TOTAL_NUMBER_OF_LEVELS - 1)
			    					 levelCompleteHandler.sendEmptyMessage(0);  
			    				  else// all levels complete
			    					 allLevelsCompleteHandler.sendEmptyMessage(0); 
			    			  }
			    		}
			    	      else
			    	      {
			    	        // Credits the level to the category, zeroes the level score and loads
			    	        // the next level. For example, finishing level 2 loads entries 30 to
			    	        // 39.
			    	        if(bStartNextLevel)
			    	        {
			    	        	
			    	        	updateScore();
			    	        	score = 0;
				    	        sScore  = "0";
			    	        	if(currentGameLevel < (TOTAL_NUMBER_OF_LEVELS))
			    	        	{
			    	        		++currentGameLevel;
			    	        		bStartNextLevel = false;
			    	        		bDialogInProgress = false;
			    	        		// The view draws and takes touches holding its own lock, so the
			    	        		// lists it reads are reloaded under that lock.
			    	        		synchronized(myView)
			    	        		{
			    	        			loadSelectedLogos();
			    	        		}
			    	        		myView.postInvalidate();
			    	        	}
									                  	          
			    	         }
			    	        
			    	        // Reloads the same level. Category totals are untouched because
			    	        // updateScore is not called.
			    	        if(bRestartSameLevel)
				  	        {
				  	        		score = 0;
					    	        sScore  = "0";
				    	        	
			    	        		bRestartSameLevel = false;
			    	        		
			    	        		bDialogInProgress = false;
			    	        		synchronized(myView)
			    	        		{
			    	        			loadSelectedLogos();
			    	        		}
		    	        			myView.postInvalidate();
		    	        		
				  	        }// end of bRestartLevel 
			    	        
			    	        // Reuses the home transition by raising bHomeButtonClicked.
			    	        // bDialogInProgress stays true, which keeps the countdown stopped
			    	        // until the menu-to-puzzle transition clears it.
			    	        if(bGoToMainMenu)
			    	        {
			    	        	// Only a completed level is credited, not one whose time ran out.
			    	        	if(levelScoreRemaining == 0)
			    	        		updateScore();
			    	            bGoToMainMenu = false;
			    	            bHomeButtonClicked = true;
			    	            screenRefreshCounter = 0;
			    	    			        	          	            

			    	        	screenRefreshCounter = 0;
			    	        }
			    	        
			    	        
			    	        
			    	      }
		    			
		    			// The clock runs only while the activity is resumed and no dialog is
		    			// pending.
		    			if(backgroundThreadProcessing && !bDialogInProgress)
		    			{
		    			
			    			++mSec;  
	
			    			// mSec goes 0..24, so one second passes every 25 steps.
			    			if(mSec > 24)
			    			{
			    					mSec = 0;
			    					
			    					// At 0 seconds it wraps to 59 and takes a minute. For example,
			    					// 1:00 becomes 0:59.
			    					if(seconds > 0)
			    					--seconds;
			    				  else
			    				  {
			    					  seconds = 59;
			    					 if(minutes > 0)
			    						--minutes;
			    					
			    				  }
			    				// At 0:00, bDialogInProgress is set, which stops the clock, and
			    				// the time-up dialog is requested from the UI thread.
			    				if( (seconds == 0) && (minutes == 0))
			    				{
			    					bDialogInProgress = true; 
					    			bRestartSameLevel = false;
					    			bGoToMainMenu = false;
					    			   
						    		timeUpHandler.sendEmptyMessage(0);
			    					
			    				}
			    				   
			    				// The char counters promote to int here, so 1 minute and 5 seconds
			    				// give "01:05".
			    				sTime = (minutes/10) + "" + (minutes%10) + ":";  
			    				sTime += (seconds/10) + "" + (seconds%10);
			    				
			    				// Redraws once per second, except while a matched pair is
			    				// blinking.
			    				if(showIncrementedScoreAgain == 0)
			    				{
			    					myView.postInvalidate();
			    				}
			    				
			    			}//end of if
		    			}//end of if()
	    				
	    			}
					else if(displayState == 99)
					{
						// From the menu to the puzzle: step 2 loads the border bitmap, picks the
						// level to resume and loads its logos. Step 12, about 480 ms after the
						// tap, switches to the puzzle with a fresh turn, score and dialog state.
						if(bEnterGamePageButtonClicked)
		    			{
		    				if(screenRefreshCounter == 2)
		    				{
		    					bitmapEnter1 = BitmapFactory.decodeResource(res, R.drawable.top_border);
		    					currentGameLevel = loadGameLevelForSelectedCategory();
		    					loadSelectedLogos();
		    				}
		    				else if(screenRefreshCounter == 12)
		    				{
		    					bEnterGamePageButtonClicked = false;
		    					score = 0;
		    			        sScore  = "0";
		    					
		    			        displayState = 2;
		    			        clickAttemptsCounter = 0;
		    			        refreshScreenCounter = 0;
		    			        bEnterButtonClicked = false;
		    			        bDialogInProgress = false;
		    					myView.postInvalidate();
		    				}
		    			}
					}
					
		
					
			}// end of while()
			
			
			
		}// end of run()
		
		
	}// end of Task class


	
}// end of MainScreenActivity class
