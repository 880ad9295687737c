// Build steps Maven has no plugin for: unpack the AARs, copy the sources that are not on
// left-out.txt, and run Debian's aapt for R and the resources apk that Robolectric loads.
import java.nio.file.*
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def resDirs = []
def packages = [] as LinkedHashSet

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}.${a.artifactId}-${a.version}")
    if (!new File(dir, '.done').exists()) {
        dir.deleteDir(); dir.mkdirs()
        def zip = new ZipFile(a.file)
        zip.entries().each { e ->
            def out = new File(dir, e.name)
            if (e.isDirectory()) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> os << zip.getInputStream(e) }
        }
        zip.close()
        // aapt v1 does not take <id name="x"/> in values files
        if (new File(dir, 'res').isDirectory()) new File(dir, 'res').eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                def t = f.text
                def n = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                if (n != t) f.text = n
            }
        }
        def jar = new File(dir, 'classes.jar')
        if (!jar.exists()) new java.util.zip.ZipOutputStream(new FileOutputStream(jar)).close()
        new File(dir, '.done').text = 'ok'
    }
    a.file = new File(dir, 'classes.jar')
    if (!a.artifactHandler.addedToClasspath) a.artifactHandler.addedToClasspath = true
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        resDirs << res
        def m = new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/
        if (m.find()) packages << m.group(1)
    }
}

// The sources that build: src/main/java, stubs/ and src/test/java less the files named on left-out.txt
def leftOut = new File(session.userProperties['left.out'] ?: project.properties['left.out']).readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
def copySources = { String from, String to ->
    def src = base.toPath().resolve(from)
    def out = target.toPath().resolve(to)
    if (Files.exists(out)) out.toFile().deleteDir()
    Files.createDirectories(out)
    if (!Files.exists(src)) return
    Files.walk(src).filter { Files.isRegularFile(it) && (it.toString().endsWith('.java') || it.toString().endsWith('.kt')) }.each { p ->
        def rel = base.toPath().relativize(p).toString().replace('\\', '/')
        if (rel in leftOut) return
        def dest = out.resolve(src.relativize(p))
        Files.createDirectories(dest.parent)
        Files.copy(p, dest, StandardCopyOption.COPY_ATTRIBUTES)
    }
}
copySources('src/main/java', 'generated-sources/main')
copySources('stubs', 'generated-sources/stubs')
copySources('src/test/java', 'generated-test-sources/test')

// aapt: R classes (the app's and every library's) and the resources apk
def rDir = new File(target, 'generated-sources/r')
rDir.deleteDir(); rDir.mkdirs()
def apk = new File(target, 'resources.apk')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path]
// For parallel local builds only: -Dbackend.port=N points the base URL settings at the stand-in on port N
def port = session.userProperties['backend.port']
if (port && port != '18080') {
    def overlay = new File(target, 'port-res/values')
    overlay.mkdirs()
    new File(overlay, 'network_config.xml').text =
            new File(base, 'src/main/res/values/network_config.xml').text.replace(':18080/', ":${port}/")
    cmd += ['-S', overlay.parentFile.path]
}
cmd += ['-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-I', project.properties['framework.res'], '-J', rDir.path, '-F', apk.path]
if (packages) cmd += ['--extra-packages', packages.join(':')]
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def log = proc.inputStream.text
if (proc.waitFor() != 0) {
    println log
    throw new RuntimeException('aapt failed')
}

// Robolectric reads these from the test class path
def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}\n" +
        "android_resource_apk=${apk.path}\n" +
        "android_custom_package=com.selrito.androidtv\n"
