// Makes AAR dependencies usable by javac, kotlinc, surefire and aapt in a plain Maven build.
// Run by gmavenplus-plugin:execute at 'initialize', i.e. right after Maven resolved the project's
// dependencies (Maven resolves a project's dependencies once per build and later plugins reuse
// the same Artifact objects, so what is changed here is what javac, kotlinc and surefire see).
//
//   A. Dependencies declared with a wildcard exclusion (groupId and artifactId '*') get their
//      dependency tree resolved HERE instead of by Maven.  Needed for libraries whose POM lists
//      AAR dependencies without <type>aar</type> (most non-androidx AARs): Maven would look for
//      a .jar that doesn't exist and fail.  Here a dependency whose POM says <packaging>aar</packaging>
//      is fetched as .aar.  A groupId:artifactId that Maven already resolved keeps Maven's
//      version; dependencyManagement applies to the rest (with or without <type>aar</type>).
//      Old support-library dependencies (com.android.support:*, android.arch.*) found there are
//      replaced by their androidx equivalents (Jetifier's map).
//   B. Each AAR is unzipped to target/aar/<groupId>_<artifactId>/ (again only when it changed);
//      an AAR from outside androidx/material that still uses android.support.* classes is first
//      run through Jetifier (as Gradle's android.enableJetifier=true does), and two aapt2-only
//      forms in its res/values*/*.xml that aapt v1 rejects are rewritten.
//   C. The AAR's Artifact is pointed at its classes.jar and given an artifact handler with
//      addedToClasspath=true (Maven has no handler for type 'aar'; the default one keeps the
//      artifact OFF the compile and test class path), so classes.jar takes the .aar's place with
//      the same scope; libs/*.jar inside the AAR are added as extra artifacts of that scope.
//   D. target/aar/aars.txt (dir <TAB> manifest package <TAB> scope), in resolution order
//      (nearest first), is written for build/aapt.sh.
import java.util.jar.JarOutputStream
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import org.apache.maven.RepositoryUtils
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.Artifact as AetherArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.DependencyNode
import org.eclipse.aether.resolution.ArtifactRequest

def classpathHandler = new DefaultArtifactHandler('aar')
classpathHandler.extension = 'jar'
classpathHandler.language = 'java'
classpathHandler.addedToClasspath = true

// Jetifier (com.android.tools.build.jetifier:jetifier-processor, a gmavenplus plugin dependency)
def jetifier = null
def getJetifier = {
    if (jetifier == null) {
        def config = com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig()
        // (config, reversed, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages,
        //  stripSignatures, dataBindingVersion)
        // (Groovy reads Processor.Companion as the nested class, so fetch the Kotlin companion object)
        def companion = com.android.tools.build.jetifier.processor.Processor.getField('Companion').get(null)
        jetifier = companion.createProcessor3(config, false, false, true, false, true, null)
    }
    jetifier
}
def usesSupportLibrary = { File aar ->           // any android/support/ reference in classes.jar?
    boolean found = false
    new ZipFile(aar).withCloseable { zip ->
        def cj = zip.getEntry('classes.jar')
        if (cj == null) return
        new java.util.zip.ZipInputStream(zip.getInputStream(cj)).withCloseable { zin ->
            def e
            while (!found && (e = zin.nextEntry) != null) {
                if (!e.name.endsWith('.class')) continue
                String s = new String(zin.readAllBytes(), 'ISO-8859-1')
                found = s.contains('android/support/')
            }
        }
    }
    found
}
final def SUPPORT_GROUPS = ['com.android.support', 'com.android.support.constraint', 'android.arch.core',
                            'android.arch.lifecycle', 'android.arch.persistence.room', 'android.arch.paging']

// Adds artifacts for this and all later plugins. Not project.setArtifacts(): Maven recomputes
// project.getArtifacts() from the resolved set (with each mojo's scope filter) before every
// plugin, so additions must go into the resolved set. (Changes to existing Artifact objects,
// like the file and handler swaps below, stick because those objects are shared.)
def addArtifacts = { Collection extraArtifacts ->
    def all = new LinkedHashSet(project.artifacts)    // == the resolved set: this mojo resolves 'test'
    all.addAll(extraArtifacts)
    project.resolvedArtifacts = all
}

// ---------- A. resolve the trees of wildcard-excluded dependencies ----------
def wildcard = project.dependencies.findAll { d ->
    d.exclusions.any { it.groupId == '*' && it.artifactId == '*' }
}
int added = 0
if (wildcard) {
    RepositorySystem system = session.container.lookup(RepositorySystem)
    def repoSession = session.repositorySession
    def types = repoSession.artifactTypeRegistry
    def known = project.artifacts.collectEntries { ["${it.groupId}:${it.artifactId}".toString(), it] }
    def scopeRank = [test: 0, provided: 1, runtime: 2, compile: 3]
    def managedVersion = project.dependencyManagement?.dependencies?.collectEntries {
        ["${it.groupId}:${it.artifactId}".toString(), it.version]
    } ?: [:]

    def skip = (project.properties['aar.skip'] ?: '').tokenize(', \n')
    def managed = []
    project.dependencyManagement?.dependencies?.each { md ->
        managed << RepositoryUtils.toDependency(md, types)
        if (md.type == 'aar') {             // also manage references that lack <type>aar</type>
            def jarTyped = md.clone()
            jarTyped.type = 'jar'
            managed << RepositoryUtils.toDependency(jarTyped, types)
        }
    }
    def request = new CollectRequest()
    request.repositories = project.remoteProjectRepositories
    request.managedDependencies = managed
    wildcard.each { d ->
        def copy = d.clone()
        copy.exclusions = []
        request.addDependency(RepositoryUtils.toDependency(copy, types))
    }
    DependencyNode root = system.collectDependencies(repoSession, request).root

    def packagingOf = { AetherArtifact a ->
        def pom = new org.eclipse.aether.artifact.DefaultArtifact(a.groupId, a.artifactId, '', 'pom', a.version)
        File f = new File(repoSession.localRepository.basedir,
                repoSession.localRepositoryManager.getPathForLocalArtifact(pom))
        if (!f.isFile()) return 'jar'
        def m = f.getText('UTF-8') =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/
        m.find() ? m.group(1) : 'jar'
    }
    def newArtifacts = []
    def walk
    walk = { DependencyNode node ->
        node.children.each { child ->
            def dep = child.dependency        // scope is already the effective (derived) one
            def a = dep.artifact
            // not served and not used by the app (pom property aar.skip: groupId:artifactId, * allowed)
            if (skip.any { s -> "${a.groupId}:${a.artifactId}".toString() ==~ s.replace('.', '\\.').replace('*', '.*') }) {
                log.info("  - ${a} (aar.skip)")
                return
            }
            if (a.groupId in SUPPORT_GROUPS) {   // old support library -> androidx (Jetifier's map)
                String to = getJetifier().mapDependency("${a.groupId}:${a.artifactId}:${a.version}")
                if (to == null) { walk(child); return }
                def (g2, a2, v2) = to.tokenize(':')
                v2 = managedVersion["${g2}:${a2}".toString()] ?: v2
                a = new org.eclipse.aether.artifact.DefaultArtifact(g2, a2, '', 'jar', v2)
                log.info("  ~ ${dep.artifact} -> ${g2}:${a2}:${v2} (support library mapped to androidx)")
            }
            String ga = "${a.groupId}:${a.artifactId}"
            def existing = known[ga]
            if (existing != null) {                 // Maven's version wins; widen its scope if needed
                if (scopeRank.getOrDefault(dep.scope, 3) > scopeRank.getOrDefault(existing.scope, 3)) existing.scope = dep.scope
            } else {
                if (a.extension == 'jar' && a.classifier == '' && packagingOf(a) == 'aar') {
                    a = new org.eclipse.aether.artifact.DefaultArtifact(a.groupId, a.artifactId, '', 'aar', a.version)
                }
                def resolved = system.resolveArtifact(repoSession,
                        new ArtifactRequest(a, project.remoteProjectRepositories, null)).artifact
                def ma = RepositoryUtils.toArtifact(resolved)
                ma.scope = dep.scope
                ma.artifactHandler = resolved.extension == 'aar' ? new DefaultArtifactHandler('aar') : classpathHandler
                newArtifacts << ma
                known[ga] = ma
                log.info("  + ${ma.groupId}:${ma.artifactId}:${ma.type}:${ma.version}:${ma.scope} (via wildcard-excluded dependency)")
            }
            walk(child)
        }
    }
    // The collected roots are the wildcard dependencies themselves (already resolved by Maven).
    root.children.each { top -> walk(top) }
    if (newArtifacts) {
        addArtifacts(newArtifacts)
        added = newArtifacts.size()
    }
}

// ---------- B/C/D. unpack AARs, swap in classes.jar, list for aapt ----------
// aapt2 accepts, aapt v1 (Android 10) does not:
//   <id name="x"/>                                  -> <item type="id" name="x"/>
//   <attr format="dimension" name="android:foo"/>   -> <attr name="android:foo"/>  (a framework
//        attr re-declared with a format in a declare-styleable: "has already been defined")
final int FIX_VERSION = 2   // bump to re-unpack every AAR after changing B
def fixValues = { File resDir ->
    resDir.listFiles()?.findAll { it.isDirectory() && it.name.startsWith('values') }?.each { vd ->
        vd.listFiles().findAll { it.name.endsWith('.xml') }.each { f ->
            String s = f.getText('UTF-8')
            String t = s.replaceAll(/<id(\s+name="[^"]*")\s*\/>/, '<item type="id"$1/>')
                        .replaceAll(/<id(\s+name="[^"]*")\s*>\s*<\/id>/, '<item type="id"$1/>')
                        .replaceAll(/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?\bname="android:[^"]*")/, '$1$2')
                        .replaceAll(/(<attr\b[^>]*?\bname="android:[^"]*"[^>]*?)\s+format="[^"]*"/, '$1')
            if (t != s) f.setText(t, 'UTF-8')
        }
    }
}

File aarRoot = new File(project.build.directory, 'aar')
aarRoot.mkdirs()
def lines = []
def extra = []
int unpacked = 0

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File aar = a.file
    File dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
    File stamp = new File(dir, '.unpacked-from')
    String key = "${aar.absolutePath} ${aar.length()} ${aar.lastModified()} fix=${FIX_VERSION}"
    if (!stamp.isFile() || stamp.text != key) {
        dir.deleteDir()
        dir.mkdirs()
        File source = aar
        if (!a.groupId.startsWith('androidx.') && !a.groupId.startsWith('com.google.android.')
                && usesSupportLibrary(aar)) {
            source = new File(aarRoot, ".jetified/${a.groupId}_${a.artifactId}.aar")
            source.parentFile.mkdirs()
            getJetifier().transform2([new com.android.tools.build.jetifier.processor.FileMapping(aar, source)] as Set,
                    true, false)
            log.info("  jetified ${a.groupId}:${a.artifactId}:${a.version} (android.support.* -> androidx.*)")
        }
        new ZipFile(source).withCloseable { zip ->
            zip.entries().each { e ->
                File out = new File(dir, e.name)
                if (!out.canonicalPath.startsWith(dir.canonicalPath + File.separator)) return
                if (e.directory) { out.mkdirs(); return }
                out.parentFile.mkdirs()
                out.withOutputStream { os -> os << zip.getInputStream(e) }
            }
        }
        fixValues(new File(dir, 'res'))
        stamp.text = key
        unpacked++
    }
    File classes = new File(dir, 'classes.jar')
    if (!classes.isFile()) {            // resource-only AAR: keep the class path entry valid
        new JarOutputStream(new FileOutputStream(classes)).close()
    }
    a.file = classes
    a.artifactHandler = classpathHandler

    File libs = new File(dir, 'libs')
    if (libs.isDirectory()) {
        libs.listFiles().findAll { it.name.endsWith('.jar') }.sort { it.name }.each { jar ->
            def la = new DefaultArtifact(a.groupId, "${a.artifactId}__${jar.name - '.jar'}", a.version,
                    a.scope, 'jar', null, classpathHandler)
            la.file = jar
            extra << la
        }
    }

    File manifest = new File(dir, 'AndroidManifest.xml')
    String pkg = manifest.isFile() ?
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest).documentElement.getAttribute('package') : ''
    lines << [dir.absolutePath, pkg, a.scope].join('\t')
}

if (extra) addArtifacts(extra)
File list = new File(aarRoot, 'aars.txt')
String listText = lines.join('\n') + '\n'
if (!list.isFile() || list.text != listText) list.text = listText     // keeps aapt.sh's up-to-date check
log.info("AARs: ${lines.size()} on the class path as classes.jar (${unpacked} unpacked now, " +
        "${extra.size()} libs/*.jar added); ${added} artifacts resolved for wildcard-excluded dependencies")
// The compile class path, for build/check.sh (javac on a few files without a whole Maven build)
File cp = new File(aarRoot, 'classpath.txt')
cp.text = project.artifacts.findAll { it.scope != 'test' && it.file != null }.collect { it.file.absolutePath }.join(':') + '\n'
