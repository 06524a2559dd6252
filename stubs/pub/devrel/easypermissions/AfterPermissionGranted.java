// Stand-in for pub.devrel.easypermissions.AfterPermissionGranted (EasyPermissions 1.x/2.x, not
// served here): marks a no-argument method that EasyPermissions runs again once every permission
// asked for with the given request code has been granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
