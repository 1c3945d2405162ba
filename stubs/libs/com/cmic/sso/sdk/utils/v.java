// Stand-in for com.cmic.sso.sdk.utils.v, a class of China Mobile's SSO SDK that comes with JVerification
// (no registry serves it). The app names only the type (a type test in TemplateEditActivity); nothing of it
// is called, so it is empty.
package com.cmic.sso.sdk.utils;

public class v {
}
