/*
 * Collects the server addresses as constants: domainURL once, and every page or request path as a
 * suffix put directly after it, so moving the server means changing one line.
 */
package com.dratavo;

/**
 * The coaching server's addresses. domainURL is the one setting, the server stand-in on this
 * machine; every other entry is a path that is put after it.
 */
public class WebkitURL {

	/**
	 * Ends without a slash, since every path below begins with one; adding a slash here would
	 * double it in every address.
	 */
	public static final String domainURL = "http://localhost:8765";

	// pages shown in the in-app browser
	public static final String freeRegistrationURL = "/inscription";
	public static final String forgotPasswordURL = "/motdepasseoublie";
	public static final String termsUrl = "/infos/conditions";
	public static final String privacyUrl = "/infos/confidentialite";
	public static final String faqUrl = "/infos/faq";
	public static final String contactUrl = "/infos/contact";
	public static final String PLAN_DE_REPAS_REPAS = "/plandurepas/repas";
	public static final String REPAS_EN_PHOTO = "/carnet/repasenphoto";
	public static final String DIETICIAN_MAIN_URL = "/dieteticien";
	public static final String SESSION_SESSIONSDUJOUR = "/session/sessionsdujour";
	public static final String ALACARTE = "/session/alacarte";
	public static final String COURBES_POIDS = "/courbes/poids";
	public static final String MOTIVATION_FORUMS_AMIS = "/motivation/forumsamis";
	public static final String MOTIVATION_PARCOURSMINCEUR = "/motivation/parcoursminceur";
	public static final String FREE_SESSIONDUJOUR = "/free/sessiondujour";
	/** %u takes the user's reg_id, %p its hash. */
	public static final String autoLoginURL = "/autologin?u=%u&p=%p";

	// the app's own requests
	public static final String loginURL = "/mobile/login";
	public static final String alertsURL = "/mobile/alerts";
	/**
	 * NotificationsActivity posts the user's reg_id here when it opens.
	 */
	public static final String alertsReadURL = "/mobile/alerts/read";
	/**
	 * RegistrationIntentService posts the reg_id and token fields here.
	 */
	public static final String pushTokenURL = "/mobile/pushtoken";
}
