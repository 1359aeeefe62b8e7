package opssemnik.fix.nstore;

import android.content.pm.PackageInfo;
import android.net.Uri;

import com.nokia.ninstaller.NInstallerService;

import java.io.IOException;

/**
 * Installs a downloaded APK through the installer service, which reports the result to
 * InstallManager.handleInstallStatus.
 */
public class AppInstaller {

    /**
     * An installed package of the same name is replaced. Throws when the file is no package.
     */
    public static void installTheApp(Uri apkUri, NInstallerService service) throws IOException {
        PackageInfo info = service.getPackageInfo(apkUri, 0);
        if (info == null)
            throw new IOException("no package in " + apkUri);
        int flags = 0;
        if (service.appAlreadyInstalled(info.packageName, 0))
            flags = flags | 1;
        service.installPackage(apkUri, flags);
    }
}
