// Stand-in for the Baidu BCS storage SDK: limits put on a generated URL (none here).
package com.baidu.inf.iis.bcs.auth;

public class BCSSignCondition {
}
