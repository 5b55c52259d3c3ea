/*
 * Holds request parameter names for personal, licence and ID-image fields. As interface fields
 * they are implicitly public static final, so callers read them directly.
 */
package me.galtevan.haohushi.patient.http;

public interface HttpConstants {
	static final String NAME = "name";
	static final String STUDENTCARD = "studentCard";
	static final String NURSETYPE = "nurseType";
	static final String LICENCEMESSAGE = "licenceMessage";
	static final String LICENCEDATE = "licenceRegistDate";
	static final String LICENCEAUTHRITY = "licenceAuthority";
	static final String IDNUM = "identityNumber";
	static final String ISSTUDENT = "isStudent";
	static final String SEX = "sex";
	static final String PHOTOTYPE = "photoExt";
	static final String ID_FRONT = "idNoImageFront";
	static final String ID_BACK = "idNoImageBack";


}
