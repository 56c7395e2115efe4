/*
 * The root "app" element of the client launch descriptor, mapped by JAXB straight from its fields,
 * with nested resources and start blocks beneath it. ESCBeanUtil.genAppESCBean fills in the base
 * values. updateIPInfo then adapts the bean to one client: it sets the codebase from protocol,
 * host and port, derives the id from appid plus codebase, and refreshes the descriptions. It also
 * picks the J2SE block from the user agent, puts the server JVM properties before the location
 * marker, and recomputes the version last. It expects resources, start, profile, java and args to
 * be set already.
 */
package uap.serverdes.appesc.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import nc.bs.framework.common.RuntimeEnv;
import nc.bs.logging.Logger;
import nc.vo.pub.BusinessRuntimeException;

@XmlRootElement(name = "app")
@XmlAccessorType(XmlAccessType.FIELD)
public class AppESCBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "codebase")
	private String codebase;

	private String name;

	private String id;

	private String appid;

	private String version;

	private String productVersion;

	private String category;

	private String userAgent;

	private boolean sso;

	private boolean ipv6;

	private String icon;

	/**
	 * The three description fields share one element name, so they are written as sibling
	 * "description" elements, told apart only by the lang value that DescriptionUtil sets.
	 */
	@XmlElement(name = "description")
	private Description description_hans;

	@XmlElement(name = "description")
	private Description description_en;

	@XmlElement(name = "description")
	private Description description_hant;

	private ResourceBean resources;

	private Start start;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void updateIPInfo(String userAgent,String protocal,String url,String portstr) {
		//更新方式：重新给codebase赋值，重新生成id
		setUserAgent(userAgent);
		setCodebase(protocal + "://" + url + ":" + portstr);
		//更新id，更新用到上面两个属性
		String digest = getAppid() + getCodebase();
		
		
		//更新中文简体描述
		this.setDescription_hans(DescriptionUtil.getDescription_hans());
		//更新中文繁体描述
		this.setDescription_hant(DescriptionUtil.getDescription_hant());
		//更新英文描述
		this.setDescription_en(DescriptionUtil.getDescription_en());
		// The seed is appid followed by the new codebase, so the same appid and server address
		// always give the same id, and changing either one gives a new id.
		byte[] idSeedBytes = null;
		try {
			idSeedBytes = digest.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support; if this branch ever ran,
			// idSeedBytes would stay null and the else branch would throw.
			Logger.error("ESCBeanUtil.genSystemAppID() error");
		}
		if (idSeedBytes != null) {
			// nameUUIDFromBytes builds a name-based type 3 UUID, so the id is repeatable rather
			// than random.
			UUID versionID = UUID.nameUUIDFromBytes(idSeedBytes);
			this.setId(versionID.toString());
			
			// 更新resoureces/j2se块
			//更新j2se
			J2SE j2se = J2seInfoUtils.genJ2SE(userAgent);
			// This replaces the placeholder J2SE, whose digest getResource left empty, and it must
			// happen before the version is recomputed below, because getVersion hashes the J2SE
			// digest.
			this.getResources().setJ2se(j2se);
			//更新start块  -Dnc.jstart.server
			String urlVMParam = ESCBeanUtil.getURLInfo(protocal, url, portstr);
			// A null jvm string is handled by the else branch, so only args itself must be
			// present.
			String baseVMParam = this.getStart().getProfile().getJava().getArgs().getJvm();
			
			String new_vm_param = "";
			
			if(baseVMParam!=null&&baseVMParam.contains(ESCBeanUtil.VMPARAM_LOCATION)){
				// Everything before the marker is dropped, so repeated calls replace the old
				// server properties instead of piling them up. For example,
				// "-Dnc.client.location=nc client home -Xss1m" becomes the getURLInfo string, a
				// space, and then that whole text.
				new_vm_param = urlVMParam+" "+baseVMParam.substring(baseVMParam.indexOf(ESCBeanUtil.VMPARAM_LOCATION));
			}else{
				// With no marker in the jvm string, any user parameters are not kept, and the
				// result is just the server properties plus the marker.
				new_vm_param = urlVMParam+" "+ESCBeanUtil.VMPARAM_LOCATION;
			}	
			
			// The jvm string does not feed the version hash; only the jar, J2SE and logo digests
			// and the memory values do.
			this.getStart().getProfile().getJava().getArgs().setJvm(new_vm_param);
			
			//更新MD5变化后的version
			this.setVersion(ElementFactory.getVersion(RuntimeEnv.getInstance().getNCHome(),this));
		} else {
			// Unchecked, so the caller gets the failure without a throws clause, and the id, J2SE,
			// jvm and version fields are left as they were.
			throw new BusinessRuntimeException("token seed null!!");
		}

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCodebase() {
		return codebase;
	}

	public void setCodebase(String codebase) {
		this.codebase = codebase;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ResourceBean getResources() {
		return resources;
	}

	public void setResources(ResourceBean resources) {
		this.resources = resources;
	}

	public Start getStart() {
		return start;
	}

	public void setStart(Start start) {
		this.start = start;
	}

	@XmlTransient
	public Description getDescription_hans() {
		return description_hans;
	}

	public void setDescription_hans(Description description_hans) {
		this.description_hans = description_hans;
	}

	@XmlTransient
	public Description getDescription_en() {
		return description_en;
	}

	public void setDescription_en(Description description_en) {
		this.description_en = description_en;
	}

	@XmlTransient
	public Description getDescription_hant() {
		return description_hant;
	}

	public void setDescription_hant(Description description_hant) {
		this.description_hant = description_hant;
	}

	public boolean getSso(){
		return this.sso;
	}

	public void setSso(boolean sso) {
		this.sso = sso;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String useragent) {
		this.userAgent = useragent;
	}

	public boolean isIpv6() {
		return ipv6;
	}

	public void setIpv6(boolean ipv6) {
		this.ipv6 = ipv6;
	}

	

}
