/*
 * Returns the code files of one package to a client as a list of ClassFileVO, each holding a file
 * name, its bytes and an ext flag. execute looks the package up in VIDCache. getPackageFiles picks
 * the package's descriptors whose class path is one of the requested comma-separated locations.
 * downLoadFileList turns each matching download path on disk into VOs, appended to one shared
 * list. The list is sent length-prefixed like the other commands, and a package absent from the
 * cache yields an empty list.
 */
package nc.bs.framework.codesync.action;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import nc.bs.framework.VID;
import nc.bs.framework.codesync.PackageDescriptor;
import nc.bs.framework.codesync.VIDCache;
import nc.bs.framework.codesync.client.ClassFileVO;
import nc.bs.framework.codesync.util.IOUtils;
import nc.bs.framework.common.RuntimeEnv;
import nc.bs.framework.comn.NetObjectOutputStream;
import nc.bs.logging.Log;
import nc.vo.framework.rsa.Encode;

public class DownPackageCommand implements Command{
	/** 日志记录 */
	private final Log logger = Log.getInstance(DownPackageCommand.class);

	/**
	 * @see nc.bs.framework.codesync.action.Command#execute(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
	 */
	public void execute(ServletRequest req, ServletResponse res) throws ServletException {
		try {
			String packageName = req.getParameter("packageName");
			String locale = req.getParameter("locale");
			String className = req.getParameter("class");
			// A missing or non-numeric type throws here and ends as a ServletException through the
			// catch below.
			int type = Integer.valueOf(req.getParameter("type"));
			VID[] serverPackageVID=VIDCache.getInstance().getVID(packageName);
			// When the raw package name misses the cache, all three parameters are decoded with
			// Encode and the lookup is repeated with the decoded name.
			if (serverPackageVID == null) {
				Encode encode = new Encode();
				packageName = encode.decode(packageName);
				locale = encode.decode(locale);
				className = encode.decode(className);
				serverPackageVID=VIDCache.getInstance().getVID(packageName);	
			}
			List<ClassFileVO> fileVOList = new ArrayList<ClassFileVO>();
			if(serverPackageVID==null){
				logger.debug("包 " + packageName + " 没有列入代码下载范围。");
			}else{
				fileVOList = getPackageFiles(packageName, locale, className,type);
			}
			ByteArrayOutputStream bout = NetObjectOutputStream.convertObjectToBytes(fileVOList,true,false);
            // 发送数据
			int lSize = bout.size();
			NetObjectOutputStream.writeInt(res.getOutputStream(), lSize);
			bout.writeTo(res.getOutputStream());
			// 清空缓存
			res.getOutputStream().flush();
		} catch (Throwable thr) {
			// Any failure, runtime errors included, is logged and rethrown so the container sees
			// it.
			logger.error("Unexpected error when codesync", thr);
			throw new ServletException(thr);
		}
	}
    
    /** 包相关聚合文件 vo对象 */
	private ClassFileVO getClassFileVO(File file, boolean isExt) {
		// The VO keeps only the file's simple name, not its directory, and the whole file is read
		// into memory.
		String className = file.getName();
		InputStream fin = null;
		byte[] byteCodes = null;
		try {
			fin = new FileInputStream(file);
			byteCodes = IOUtils.read(fin);
		} catch (Exception e) {
			// A read failure aborts the whole request instead of skipping this file.
			throw new IllegalStateException("can't read " + file, e);
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (Exception e) {
			}
		}
		//创建文件VO对象
		ClassFileVO vo = new ClassFileVO();
		vo.setClassFileName(className);
		vo.setByteCodes(byteCodes);
		vo.setExt(isExt);
		return vo;

	}

	/**
	 * 将文件下载目录侦测具体文件，并返回
	 * @param location
	 * @param className 
	 * @return
	 */
	private ArrayList<ClassFileVO> getPackageFiles(String packageName, String location, String className,int type) {
		ArrayList<ClassFileVO> al = new ArrayList<ClassFileVO>();
		HashSet fileDescSet = VIDCache.getInstance().getDescrip(packageName);
		
		// With no descriptors this returns null rather than an empty list, and execute serializes
		// whatever comes back.
		if (fileDescSet==null||fileDescSet.size() == 0) {
			return null;
		}
		Object[] pdescriptors = fileDescSet.toArray();
		HashSet<String> requestDownSet=new HashSet<String>();
		// For example, location "a,b" gives the set {"a","b"}; each entry must equal a
		// descriptor's class path exactly.
		StringTokenizer token=new StringTokenizer(location,",");
		while(token.hasMoreTokens()){
			String element=token.nextToken();
			requestDownSet.add(element);
		}
		// Computed once for all descriptors; with type 1, class "p.Q" becomes "p/Q.class", the jar
		// entry looked for in non-ext jars.
		String theClassJar=getFileName(className,type);
		for (int i = 0; i < pdescriptors.length; i++) {
			PackageDescriptor packageDesc = (PackageDescriptor) pdescriptors[i];
			String strLoc = packageDesc.getClassPath();
			if (requestDownSet.contains(strLoc)) {
				String downPath = packageDesc.getDownloadPath();
				// 获得当前服务器上需要下载的代码文件的绝对路径
				downPath = RuntimeEnv.getInstance().getProperty("nc.server.location") + downPath;
				downLoadFileList(strLoc, downPath, al,theClassJar);
			} 
		}
		
		StringBuffer sbLog = new StringBuffer();
		sbLog.append("download:").append("End,");
		sbLog.append(location).append(",");
		sbLog.append("packname:").append(packageName).append(",");
		sbLog.append("className:").append(className);
		logger.debug(sbLog.toString());
		return al;
	}

	/**
	 * 得到下载的文件的清单
	 * @param location	类路径位置
	 * @param downLoadPath	服务器上的待下载的路径
	 * @param downloadFiles	待下载内容
	 * @param theClassJar	jar内需包含的类文件
	 */
	private void downLoadFileList(String location, String downLoadPath, ArrayList<ClassFileVO> downloadFiles,String theClassJar) {
		// Class paths starting with TL or TP mark their VOs as ext, and ext jars skip the class
		// check below.
		boolean isExt = false;
		if (location.startsWith("TL") || location.startsWith("TP")) {
			isExt = true;
		}
		File dir = new File(downLoadPath);
		// A path that does not exist on disk adds nothing.
		if(!dir.exists()){
			return;
		}
		//存放的是包，需要将其全部的class/resource还原成ClassFileVO
		if (dir.isDirectory()){
			// Only the directory's direct files are sent; subdirectories are filtered out and not
			// walked.
			File[] tefiles = dir.listFiles(
					new FileFilter(){
						public boolean accept(File fi){
							if (fi.isDirectory()){
								return false;
							}
							return true;
						}
					}
				);
			// listFiles returns null when the directory cannot be read, which adds nothing.
			if (tefiles == null)
				return;
			for (int j = 0; j < tefiles.length; j++){
				ClassFileVO cfVo = getClassFileVO(tefiles[j], isExt);
				downloadFiles.add(cfVo);
				logger.debug("download file " + tefiles[j] );
			}
		}
		else if (dir.getName().endsWith(".jar")){
			// Jars ending in _src.jar or _doc.jar are never sent.
			if(dir.getName().endsWith("_src.jar")||dir.getName().endsWith("_doc.jar")){
				return;
			//非扩展jar只在包含所请求的类时下载
			}else if(!isExt&&theClassJar!=null){
				// The jar is opened only to probe for the requested entry and is closed by
				// try-with-resources; without the entry it is skipped, while an open failure is
				// printed and the jar is still sent.
				try(JarFile jarFile=new JarFile(dir)){
					JarEntry entry=jarFile.getJarEntry(theClassJar);
					if(entry==null)
						return;
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			logger.debug("download jar file " + dir.getName());
			ClassFileVO cfVo = getClassFileVO(dir, isExt);
			downloadFiles.add(cfVo);
		}else if(dir.exists()){
			//只处理文件类型
			if(dir.isFile()){
				// A plain file that is not a jar is sent as a single VO; any other kind of path is
				// skipped.
				ClassFileVO cfVo = getClassFileVO(dir, isExt);
				downloadFiles.add(cfVo);	
				logger.debug("download Else file " + dir.getPath() );
			}else{
				return;
			}
		}else{
			return;
		}
	}
	
	//从包名和类名得到文件
	private String getFileName(String className,int type){
		String theClass=className;
		// Only type 1 converts the name; any other type uses className unchanged as the entry
		// name.
		if(type==1){
			theClass=className.replace('.','/');
			theClass=theClass+".class";
			return theClass;
		}
		return theClass;
	}

}
