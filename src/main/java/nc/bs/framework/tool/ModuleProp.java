package nc.bs.framework.tool;

public class ModuleProp {
	private String name = null;//模块名称
	private boolean newModule;
	private boolean allowGeneCode = false;//该模块是否允许生成代码
	private boolean userRequiredGeneCode = false;//用户是否要生成代码
	
	public ModuleProp(String mName){
		name = mName;
	}
	
	public boolean isAllowGeneCode() {
		return allowGeneCode;
	}
	public void setAllowGeneCode(boolean allowGeneCode) {
		this.allowGeneCode = allowGeneCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isUserRequiredGeneCode() {
		return userRequiredGeneCode;
	}
	public void setUserRequiredGeneCode(boolean userRequiredGeneCode) {
		this.userRequiredGeneCode = userRequiredGeneCode;
	}
	
	@Override
	public String toString(){
		return getName();
	}

	public boolean isNewModule() {
		return newModule;
	}

	public void setNewModule(boolean newModule) {
		this.newModule = newModule;
	}

}
