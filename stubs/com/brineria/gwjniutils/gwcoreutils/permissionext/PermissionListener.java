// Stand-in for the gwjniutils library's PermissionListener (outside library, served by no registry).
package com.brineria.gwjniutils.gwcoreutils.permissionext;

import java.util.List;

public interface PermissionListener {
    void onAlwaysSucceed(List<String> grantPermissions);

    void onPartialSucceed(List<String> grantPermissions, List<String> deniedPermissions);

    void onNoPermissionSucceed(List<String> deniedPermissions);

    void onAlwaysDenied(List<String> deniedPermissions);
}
