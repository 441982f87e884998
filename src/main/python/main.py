"""The report module that PDFGeneration runs through Chaquopy (Python.getModule("main").callAttr("main")).

main() reads the newest checkreport file PDFGeneration wrote (a JSON header line, 180 "<value>,sq," lines
of the device's calibration square wave, then one line of 3/6/12 lead samples per sample time), measures
the beats and writes report.pdf, which PDFGeneration renames and PdfView reads back with PDFBox.
"""
import glob
import json
import math
import os
import time

import numpy as np
from reportlab.lib.units import mm
from reportlab.pdfgen import canvas

IN_DIR = '/storage/emulated/0/Documents/.Heart_Tarang/'
OUT_DIR = '/storage/emulated/0/Android/data/com.cynolia.hearttarangurl/files/HeartTarangReport/'
SIGN = '/storage/emulated/0/Android/data/com.cynolia.hearttarangurl/files/SignaturePad/Signature.png'
# Samples a second by lead count: each capture (5940 / 5300 / 2170 samples) spans 10 s, as the live
# graphs show them with one label a second (every 594 / 530 / 217 samples).
RATE = {3: 594, 6: 530, 12: 217}
NAMES = ['I', 'II', 'III', 'aVR', 'aVL', 'aVF', 'V1', 'V2', 'V3', 'V4', 'V5', 'V6']
UV = 1000.0   # device units (microvolts) per mV, as the live graphs scale them (x 0.001)
SPEED = 25    # paper speed, mm/s
X0 = 32       # where the traces start, mm


def read_report(path):
    """Returns the header, the square-wave samples and the lead samples (rows x leads) of a checkreport file."""
    with open(path) as f:
        header = json.loads(f.readline())
        sq, rows = [], []
        for line in f:
            cells = [c for c in line.strip().split(',') if c]
            if cells[-1:] == ['sq']:
                sq.append(float(cells[0]))
            elif cells:
                rows.append([float(c) for c in cells])
    rows = [r for r in rows if len(r) == len(rows[0])]  # a line cut short by a failed write is left out
    return header, np.array(sq), np.nan_to_num(np.array(rows))


def find_beats(x, fs):
    """Sample indexes of the QRS complexes: peaks of the smoothed slope over all leads, 250 ms apart at least."""
    e = np.convolve(np.abs(np.diff(x, axis=0)).sum(axis=1), np.ones(int(0.1 * fs)), 'same')
    e[:int(0.1 * fs)] = e[-int(0.1 * fs):] = 0  # a complex cut by either end of the record is left out
    thr = 0.5 * np.percentile(e, 99)
    cand = np.where((e[1:-1] > thr) & (e[1:-1] >= e[:-2]) & (e[1:-1] > e[2:]))[0] + 1
    beats = []
    for i in cand[np.argsort(-e[cand])]:
        if all(abs(i - b) > 0.25 * fs for b in beats):
            beats.append(i)
    return sorted(beats)


def extent(mag, peak, level):
    """First and last index of the run around peak where mag stays above level."""
    lo, hi = peak, peak
    while lo > 0 and mag[lo - 1] > level:
        lo -= 1
    while hi < len(mag) - 1 and mag[hi + 1] > level:
        hi += 1
    return lo, hi


def measure(x, fs):
    """Measures HR, R-R, PR, P, QRS, QT/QTc (ms) and the axis (degrees) on the median beat of x (mV);
    None when fewer than two beats are found. PR and P are None when no P wave shows."""
    w = max(1, int(0.02 * fs))
    x = np.apply_along_axis(np.convolve, 0, x, np.ones(w) / w, 'same')  # 20 ms moving average against noise
    beats = find_beats(x, fs)
    if len(beats) < 2:
        return None
    rr = np.diff(beats) / fs
    RR = float(np.median(rr))
    pre, post = int(min(0.3, 0.4 * RR) * fs), int(min(0.6, 0.6 * RR) * fs)
    t = np.median([x[b - pre:b + post] for b in beats if pre <= b <= len(x) - post], axis=0)
    ms = 1000.0 / fs
    slope = np.convolve(np.abs(np.diff(t, axis=0)).sum(axis=1), np.ones(w) / w, 'same')  # over 20 ms
    quiet = max(0.05 * slope.max(), 1.5 * np.median(slope))
    on, off = pre, pre  # from the QRS centre out to where the slope falls to that of the rest of the beat
    while on > max(0, pre - int(0.12 * fs)) and slope[on - 1] > quiet:
        on -= 1
    while off < min(len(slope) - 1, pre + int(0.12 * fs)) and slope[off] > quiet:
        off += 1
    lo = max(0, on - int(0.3 * fs))
    iso = lo + int(np.argmin(slope[lo:on + 1]))  # the flattest point before the QRS is the isoelectric level
    mag = np.sqrt(((t - t[iso]) ** 2).sum(axis=1))  # distance from that level, all leads
    m = {'hr': 60 / RR, 'rr': RR * 1000, 'qrs': (off - on) * ms, 'pr': None, 'p': None,
         'irregular': rr.max() - rr.min() > 0.15 * RR}
    if on > lo:
        p = lo + int(np.argmax(mag[lo:on]))
        if mag[p] > 0.05:
            p_on, p_off = extent(mag, p, 0.15 * mag[p])
            m['pr'], m['p'] = (on - p_on) * ms, (p_off - p_on + 1) * ms
    tp = off + int(0.05 * fs) + int(np.argmax(mag[off + int(0.05 * fs):]))
    m['qt'] = (extent(mag, tp, 0.15 * mag[tp])[1] + 1 - on) * ms
    m['qtc'] = m['qt'] / math.sqrt(RR)
    area = (t[on:off] - t[iso]).sum(axis=0)
    avf = area[5] if x.shape[1] >= 6 else (area[1] + area[2]) / 2
    m['axis'] = math.degrees(math.atan2(avf * 2 / math.sqrt(3), area[0]))
    return m


def diagnose(m):
    """Words the automatic diagnosis line from the measurements."""
    if m is None:
        return 'No beats found, measurements not possible'
    pr = m['pr']
    found = [t for t, c in [
        ('Sinus bradycardia', m['hr'] < 60), ('Sinus tachycardia', m['hr'] > 100),
        ('Irregular R-R intervals', m['irregular']), ('No P waves seen', pr is None),
        ('First degree AV block', pr is not None and pr > 200), ('Short PR interval', pr is not None and pr < 120),
        ('Wide QRS', m['qrs'] >= 120), ('Prolonged QTc', m['qtc'] > 460),
        ('Left axis deviation', -90 <= m['axis'] < -30), ('Right axis deviation', m['axis'] > 90),
        ('Extreme axis deviation', m['axis'] < -90)] if c]
    return ', '.join(found) or 'Normal sinus rhythm'


def fmt(v):
    return '---' if v is None else '%d' % round(v)


def write_pdf(path, hdr, sq, x, fs, m, diag):
    """Draws the header, the measurements and the traces on one page: A4 landscape, or for print
    "thermal" a strip page with every lead in full, which USBThermalPrint turns sideways."""
    n, leads = x.shape
    secs = n / fs
    if hdr.get('print') == 'thermal' or leads < 12:
        segs = [(i, i, 0, secs) for i in range(leads)]
    else:  # 12 leads on A4: 3 rows x 4 columns of 2.5 s, then a rhythm strip of lead II
        segs = [(3 * c + r, r, c * secs / 4, (c + 1) * secs / 4) for c in range(4) for r in range(3)] + [(1, 3, 0, secs)]
    rows = segs[-1][1] + 1
    W, H = (X0 + 258, 48 + rows * 12) if hdr.get('print') == 'thermal' else (297, 210)
    top = H - 40
    c = canvas.Canvas(path, pagesize=(W * mm, H * mm))

    def text(col, lines, size=8):
        c.setFont('Helvetica', size)
        for i, s in enumerate(lines):
            c.drawString(col * mm, (H - 8 - 4.2 * i) * mm, s)

    c.setFont('Helvetica-Bold', 11)
    c.drawString(10 * mm, (H - 8) * mm, hdr.get('hospital_name', ''))
    text(10, ['', 'Date: ' + time.strftime('%d-%m-%Y %H:%M:%S'),
              'Name: ' + hdr.get('patient_name', '').replace('_', ' '), 'ID: ' + hdr.get('patient_id', ''),
              'Age: %s   Gender: %s' % (hdr.get('age', ''), hdr.get('gender', '')), 'Device: ' + hdr.get('deviceid', '')])
    v = m or dict.fromkeys(['hr', 'rr', 'pr', 'p', 'qrs', 'qt', 'qtc', 'axis'])
    text(105, ['HR(bpm): ' + fmt(v['hr']), 'R-R(ms): ' + fmt(v['rr']), 'PR int (ms): ' + fmt(v['pr']),
               'P dur(ms): ' + fmt(v['p']), 'QRS dur (ms): ' + fmt(v['qrs']),
               'QT/QTc: %s/%s' % (fmt(v['qt']), fmt(v['qtc'])), 'Cardiac Axis ' + fmt(v['axis']) + u'\u00b0' * bool(m)])
    text(175, ['Leads: %d   Speed: %d mm/s   Gain: %s mm/mV' % (leads, SPEED, hdr.get('gain', '10')),
               'Gridline: ' + hdr.get('gridline', 'off')] + (['Dr. ' + hdr['doctor_name'], hdr.get(
                   'doctor_qualification', ''), hdr.get('doctor_registration', '')] if hdr.get('doctor_name') else []))
    if hdr.get('doctor_sign') == 'on' and os.path.exists(SIGN):
        c.drawImage(SIGN, 240 * mm, (H - 30) * mm, 40 * mm, 16 * mm, mask='auto', preserveAspectRatio=True)
    c.setFont('Helvetica-Bold', 9)
    c.drawString(10 * mm, (H - 35) * mm, 'AUTODIAG: ' + diag)

    if hdr.get('gridline') == 'on':  # 1 mm and 5 mm squares from the calibration column to the last second
        for step, colour, width in ((1, (1, .85, .85), .2), (5, (.95, .55, .55), .6)):
            c.setStrokeColorRGB(*colour)
            c.setLineWidth(width)
            c.lines([(v * mm, 8 * mm, v * mm, top * mm) for v in np.arange(X0 - 20, X0 + 250.1, step)] +
                    [((X0 - 20) * mm, v * mm, (X0 + 250) * mm, v * mm) for v in np.arange(top, 7.9, -step)])
    gain = float(hdr.get('gain', '10')) / UV * mm   # points per device unit
    c.setStrokeColorRGB(0, 0, 0)
    c.setLineWidth(.5)
    c.setFont('Helvetica', 8)
    rowh = (top - 8) / rows
    for r in range(rows):  # the device's calibration square wave at the start of each row
        base = (top - (r + .5) * rowh) * mm
        c.lines([((X0 - 18) * mm + i * SPEED * mm / fs, base + (sq[i] - sq.min()) * gain,
                  (X0 - 18) * mm + (i + 1) * SPEED * mm / fs, base + (sq[i + 1] - sq.min()) * gain)
                 for i in range(len(sq) - 1)])
    for lead, r, t0, t1 in segs:
        base = (top - (r + .5) * rowh) * mm
        i = np.arange(int(t0 * fs), min(int(t1 * fs), n))
        path = c.beginPath()
        path.moveTo(X0 * mm + i[0] * SPEED * mm / fs, base + x[i[0], lead] * gain)
        for k in i[1:]:
            path.lineTo(X0 * mm + k * SPEED * mm / fs, base + x[k, lead] * gain)
        c.drawPath(path)
        c.drawString((X0 + t0 * SPEED + 1) * mm, base + 4 * mm, NAMES[lead])
    c.save()


def main(in_dir=IN_DIR, out_dir=OUT_DIR):
    files = glob.glob(os.path.join(in_dir, '*_checkreport-*.txt'))
    if not files:  # PDFGeneration writes none unless the lead mode is 3, 6 or 12
        return
    hdr, sq, x = read_report(max(files, key=os.path.getmtime))
    fs = RATE[x.shape[1]]
    if x.shape[1] == 12:  # leads 9-12 come in 0.1 uV, as the live 12-lead graph scales them (x 0.0001)
        x[:, 8:] /= 10
    m = measure(x / UV, fs)
    write_pdf(os.path.join(out_dir, 'report.pdf'), hdr, sq, x, fs, m, diagnose(m))
