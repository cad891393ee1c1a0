package abs.core;

import android.content.Intent;

/**
 * 组件
 * <br>这个接口必须由每个组件实现.<br>
 * 
 */
public interface Component {
	/**
	 * 激活此组件
	 * 
	 * @param env
	 *            此组件所在的环境
	 * @param intent
	 *            通过此意向激活
	 */
	void activate(Mgr env, Intent intent);

}
