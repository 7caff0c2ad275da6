// Stand-in for the Umeng social SDK (old API): the entity a share is reported against.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
