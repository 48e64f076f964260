#!/usr/bin/env python3
"""Edit the staged-build exclude list in pom.xml (run from the project root).
  stage.py out [prefix]        list first-commit files still excluded (optionally under a path prefix)
  stage.py in FILE_OR_DIR...   bring files in (paths relative to src/main/java; a dir brings in all under it)
  stage.py outadd FILE...      put files (back) out - only for files you add to the build and then find broken
The list is regenerated collapsed: a dir whose every file is out is written as dir/**."""
import os,re,sys,fnmatch
ROOT='src/main/java'
def allfiles():
    r=[]
    for d,_,fs in os.walk(ROOT):
        for f in fs: r.append(os.path.relpath(os.path.join(d,f),ROOT))
    return set(r)
def read():
    s=open('pom.xml').read()
    m=re.search(r'(<excludes>\n)(.*?)(\s*</excludes>)',s,re.S)
    pats=re.findall(r'<exclude>(.*?)</exclude>',m.group(2))
    return s,m,pats
def match(f,p):
    if p.endswith('/**'): return f.startswith(p[:-3]+'/')
    return fnmatch.fnmatchcase(f,p)
def write(s,m,out,allf):
    dirs=sorted(set(os.path.dirname(f) for f in allf), key=lambda d:(d.count('/'),d))
    lines=[];covered=[]
    for d in dirs:
        if not d or any(d==c or d.startswith(c+'/') for c in covered): continue
        fu=[f for f in allf if f.startswith(d+'/')]
        if fu and all(f in out for f in fu):
            covered.append(d); lines.append(d+'/**')
    for f in sorted(out):
        if not any(f.startswith(c+'/') for c in covered): lines.append(f)
    body='\n'.join('                    <exclude>%s</exclude>'%l for l in sorted(lines))
    s=s[:m.start()]+m.group(1)+body+m.group(3)+s[m.end():]
    open('pom.xml','w').write(s)
allf=allfiles()
s,m,pats=read()
out=set(f for f in allf if any(match(f,p) for p in pats))
cmd=sys.argv[1] if len(sys.argv)>1 else 'out'
args=[a.rstrip('/') for a in sys.argv[2:]]
args=[a[len(ROOT)+1:] if a.startswith(ROOT+'/') else a for a in args]
if cmd=='out':
    for f in sorted(out):
        if not args or any(f.startswith(a) for a in args): print(f)
elif cmd=='in':
    for a in args:
        sel=[f for f in out if f==a or f.startswith(a+'/')]
        if not sel: print('not out:',a)
        out-=set(sel)
    write(s,m,out,allf)
elif cmd=='outadd':
    for a in args:
        sel=[f for f in allf if f==a or f.startswith(a+'/')]
        out|=set(sel)
    write(s,m,out,allf)
