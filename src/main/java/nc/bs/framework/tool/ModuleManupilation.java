package nc.bs.framework.tool;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class ModuleManupilation {
	static FileFilter proxyFileFilter = new FileFilter() {
		public boolean accept(File pathname) {
			String pn = pathname.getName();
			if (pn.endsWith("_proxy.module") || pn.endsWith(".upm")
					|| pn.endsWith(".usm") || pn.endsWith(".bpm")
					|| pn.endsWith(".bsm")) {
				return true;
			}
			return false;
		}
	};
	
	public static ModuleProp[] listModule(){
		ArrayList<ModuleProp> al = new ArrayList<ModuleProp>();
		String path = System.getProperty("nc.home","..");
		path +="/modules";
		File moduleHome = new File(path);
		File[] modules =moduleHome.listFiles();
		File fileTemp = null;
		File[]fileListTemp=null;
		ModuleProp mp = null;
		for(File file:modules){
			fileTemp = new File(file.getPath()+"/META-INF/module.xml");
			if(!file.isDirectory() ||!fileTemp.exists()){
				continue;
			}
			mp=new ModuleProp(file.getName());
			fileTemp = new File(file.getPath()+"/META-INF");
			fileListTemp = fileTemp.listFiles(proxyFileFilter);
			if(fileListTemp == null || fileListTemp.length == 0){
				//该模块不允许生成代码
				mp.setAllowGeneCode(false);
			}else{
				mp.setAllowGeneCode(true);
			}
			al.add(mp);
		}
		return al.toArray(new ModuleProp[0]);
	}

}
