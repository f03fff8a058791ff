/*
 * Callbacks for a password-change screen: button checks, progress updates and completion.
 */
package com.fenrino.yunhuaxi.Interface;

//修改密码页面：按钮点击进行校验，匹配，进度条，完成相关事件
public interface ChangePasswordInterface {
    public void nextButtonClick(String one,String two);
    public void progressbar(int number);
    public void changeDone(String token);
}
