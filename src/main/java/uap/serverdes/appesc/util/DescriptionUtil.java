/*
 * Builds the simplified Chinese, traditional Chinese and English descriptions, each with a lang
 * code and fixed text. Every call returns a new object, so beans never share an instance.
 */
package uap.serverdes.appesc.util;

public class DescriptionUtil {
	
	public static Description getDescription_hans(){
		Description description_hans = new Description();
		description_hans.setLang("zh-Hans");
		description_hans.setValue("U8 cloud  新一代云ERP解决方案");
		
		return description_hans;
	}
	
	public static Description getDescription_hant(){
		Description description_hant = new Description();
		description_hant.setLang("zh-Hant");
		description_hant.setValue("U8 cloud  新一代雲ERP解決方案");
		return description_hant;
	}
	
	public static Description getDescription_en(){
		Description description_en = new Description();
		description_en.setLang("En");
		description_en.setValue("U8 cloud  - New Generation of Cloud ERP Solution");
		return description_en;
	}
}
