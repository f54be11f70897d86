/*
 * Stand-in for IUMIDComponent of Alibaba's SecurityGuard SDK, which is not served.
 * A plain stand-in: only the members the callers use.
 */
package com.alibaba.wireless.security.open.umid;

import com.alibaba.wireless.security.open.SecException;

public interface IUMIDComponent
{
    void setEnvironment(int env) throws SecException;

    int initUMIDSync(int flag) throws SecException;

    String getSecurityToken(int flag) throws SecException;
}
