package apm.rio.photomaster.bean;

/**
 * 退出登录、注销账号的应答。
 */
public class LogoutBean extends BaseModel<Object> {
}
