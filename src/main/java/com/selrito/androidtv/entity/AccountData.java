package com.selrito.androidtv.entity;

/**
 * Account saved for the current user: user name, MD5 password and the auto-login flag.
 */
public class AccountData
{
    private String userName;
    private String password;
    private boolean autoLogin;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public boolean isAutoLogin()
    {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin)
    {
        this.autoLogin = autoLogin;
    }
}
