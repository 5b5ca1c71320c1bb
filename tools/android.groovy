// Run by gmavenplus-plugin in generate-sources (see pom.xml). Makes Maven usable for an Android app without an SDK:
//  1. unpacks every AAR on the (test) class path into target/aar/<artifactId>-<version>/
//  2. adds each AAR's classes.jar (and libs/*.jar) as a system-scoped dependency, then makes Maven
//     resolve the dependencies again, so kotlinc, javac and surefire all see the AAR classes
//  3. runs Debian's aapt over the app's res/ (and assets/) plus every AAR's res/: R.java for the app, the extra
//     packages and every AAR package into target/generated-sources/r, and target/resources.ap_ for Robolectric
import org.apache.maven.model.Dependency
import org.apache.maven.model.Exclusion

// never com.talsaria.smartcanary: its R is hand-written in src/main/java
def extraPackages = ['com.calvario', 'com.eldaro', 'com.solvotor', 'com.zallevia', 'com.galronor.sports.rat.cn',
                     'com.tt.miniapp', 'com.tt.miniapphost']
def framework = new File('/usr/share/android-framework-res/framework-res.apk')   // Android 10 = API 29
if (!framework.file || !new File('/usr/bin/aapt').file)
    throw new RuntimeException('aapt missing: run  apt-get install -y aapt android-framework-res')
def target = new File(project.build.directory)
def gen = new File(target, 'generated-sources/r')

def resDirs = []
def packages = [] + extraPackages
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.artifactId}-${a.version}")
    dir.deleteDir()
    ant.unzip(src: a.file, dest: dir, overwrite: true)
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.file }.eachWithIndex { jar, i ->
        def d = new Dependency(groupId: a.groupId, artifactId: a.artifactId + (i ? "-lib$i" : ''), version: a.version,
                               scope: 'system', systemPath: jar.absolutePath)
        d.addExclusion(new Exclusion(groupId: '*', artifactId: '*'))
        project.model.addDependency(d)
    }
    if (new File(dir, 'res').directory) resDirs << new File(dir, 'res')
    packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
}
project.dependencyArtifacts = null   // Maven resolves again before the next mojo that needs dependencies

gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', "${project.basedir}/src/main/AndroidManifest.xml",
           '-S', "${project.basedir}/src/main/res"]          // first -S wins: the app's own res/ first
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(project.basedir, 'src/main/assets')
if (assets.directory) cmd += ['-A', assets.path]
cmd += ['-I', framework.path,
        '-J', gen.path, '-F', new File(target, 'resources.ap_').path,
        '--extra-packages', packages.unique().join(':')]
def p = cmd.execute()
p.waitForProcessOutput(System.out, System.err)
if (p.exitValue() != 0) throw new RuntimeException("aapt failed (exit ${p.exitValue()}): ${cmd.join(' ')}")
project.addCompileSourceRoot(gen.path)
log.info("android.groovy: ${resDirs.size()} AAR res/ dirs, R classes for ${packages.unique().size() + 1} packages")
